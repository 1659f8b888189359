/*
 * Rebuilds objects from a Parcel. Kind 22 passes an int to the Chrono constructor, then reads
 * label, state, startTime and the laps through Lap.CREATOR. Any other kind builds a Lap from a
 * long plus a serialized subtimes list. Reads must match the writer's order and types exactly, or
 * every later field gets the wrong bytes.
 */
package app.fragment.callback;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import app.chrono.Chrono;
import app.chrono.Lap;

/**
 * Parcelable.Creator of Chrono (kind 22) and Lap (kind 23), reading in the order writeToParcel
 * writes.
 */
public final class ParcelCreator implements Parcelable.Creator {
    public final int kind;

    public ParcelCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object createFromParcel(Parcel in) {
        switch (kind) {
            case 22:
                Chrono chrono = new Chrono(in.readInt());
                chrono.label = in.readString();
                chrono.state = in.readInt();
                chrono.startTime = in.readLong();
                // readTypedList fills the list the new Chrono already holds, so the constructor
                // must have created laps.
                in.readTypedList(chrono.laps, Lap.CREATOR);
                return chrono;
            default:
                Lap lap = new Lap(in.readLong());
                // Unchecked cast of the deserialized value; a null that was written comes back as
                // null.
                lap.subtimes = (ArrayList<Long>) in.readSerializable();
                return lap;
        }
    }

    @Override
    public final Object[] newArray(int size) {
        switch (kind) {
            case 22:
                return new Chrono[size];
            default:
                return new Lap[size];
        }
    }
}
