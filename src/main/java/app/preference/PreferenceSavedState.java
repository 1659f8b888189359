/*
 * Parcelable saved state that carries one int after the base preference state. The parcel
 * constructor reads the superclass data and then the int, mirroring the order in writeToParcel.
 * Changing either order would misread the parcel.
 */
package app.preference;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.preference.Preference;

public final class PreferenceSavedState extends Preference.BaseSavedState {

    public int value;

    public PreferenceSavedState(Parcel source) {
        super(source);
        value = source.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(value);
    }

    /**
     * Used when saving state; value stays 0 until the caller assigns it.
     */
    public PreferenceSavedState(Parcelable superState) {
        super(superState);
    }

    /**
     * Android rebuilds instances from a parcel through CREATOR, which uses the parcel constructor.
     */
    public static final Parcelable.Creator<PreferenceSavedState> CREATOR = new Parcelable.Creator<PreferenceSavedState>() {
        @Override
        public PreferenceSavedState createFromParcel(Parcel source) {
            return new PreferenceSavedState(source);
        }

        @Override
        public PreferenceSavedState[] newArray(int size) {
            return new PreferenceSavedState[size];
        }
    };
}
