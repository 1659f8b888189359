package app.chrono;

import android.os.Parcel;
import android.os.Parcelable;

import app.fragment.callback.ParcelCreator;

import data.ChildEntry;
import data.IndexedValue;

import java.util.ArrayList;
import java.util.Iterator;

import mapper.ValueMapper;

import params.ParamsBuilder;

import tree.ChildList;
import tree.Reference;

/**
 * One lap: its total time and its ordered subtimes.
 */
public final class Lap implements Parcelable {
    public long time;
    public ArrayList<Long> subtimes;

    public Lap(long time) {
        this.time = time;
        subtimes = new ArrayList<>();
    }

    public Lap() {
        this(0L);
    }

    // Leaves the subtime list unset.
    public Lap(int marker) {}

    public static final Creator<Lap> CREATOR = new ParcelCreator(23);

    /**
     * Reads child "a" as the time and appends each entry under "b" as a subtime. Existing subtimes
     * are kept, and the list must be set, which rules out instances made with Lap(int).
     */
    public final void readFrom(ParamsBuilder builder) {
        time = (Long) (builder.child("a").getValue(Long.class));
        ChildList children = builder.child("b").getChildren();
        Iterator iterator = children.iterator;
        while (iterator.hasNext()) {
            ChildEntry entry = (ChildEntry) iterator.next();
            ((Reference) children.parent.reference).child(entry.key.name);
            Long l = (Long) ValueMapper.convert(IndexedValue.of(entry.node).node.getValue(), Long.class);
            l.getClass();
            subtimes.add(l);
        }
    }
    @Override
    public final int describeContents() {
        return 0;
    }
    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.time);
        // The time is written first, then the whole subtime list as one Serializable.
        dest.writeSerializable(this.subtimes);
    }

}
