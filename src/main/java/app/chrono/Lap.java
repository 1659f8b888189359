/*
 * Holds one lap's duration and its subtimes. readFrom fills them from a database snapshot, and
 * writeToParcel writes both to a parcel.
 */
package app.chrono;

import android.os.Parcel;
import android.os.Parcelable;

import app.fragment.callback.ParcelCreator;

import com.google.firebase.database.DataSnapshot;

import java.util.ArrayList;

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

    public static final Creator<Lap> CREATOR = new ParcelCreator(23);

    /**
     * Reads child "a" as the time and appends each entry under "b" as a subtime. Existing subtimes
     * are kept.
     */
    public final void readFrom(DataSnapshot snapshot) {
        // A missing "a" child makes the unboxing throw NullPointerException.
        time = (Long) (snapshot.child("a").getValue(Long.class));
        for (DataSnapshot entry : snapshot.child("b").getChildren()) {
            Long subtime = entry.getValue(Long.class);
            // Serves as a null check, so a subtime entry with no value throws instead of adding
            // null.
            subtime.getClass();
            subtimes.add(subtime);
        }
    }
    @Override
    public final int describeContents() {
        return 0;
    }
    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.time);
        // The subtimes list goes into the parcel as one Serializable object.
        dest.writeSerializable(this.subtimes);
    }

}
