package app.preference;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.AbsSavedState;

import app.parcel.StateCreator;
import app.prefs.PreferenceStateBase;

public final class PreferenceSavedState extends PreferenceStateBase {

    public int value;

    public PreferenceSavedState(Parcel source) {
        super(source, 0);
        value = source.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(value);
    }

    public PreferenceSavedState(AbsSavedState superState) {
        super(superState);
    }

    public static final Parcelable.Creator<PreferenceSavedState> CREATOR = new StateCreator(26);
}
