/*
 * Receives spinner selections for one of two targets chosen at construction: choice 0 updates the
 * session type on the save screen, and any other choice applies the matching entry value to a
 * drop-down preference.
 */
package app.listeners;

import android.view.View;
import android.widget.AdapterView;

import androidx.preference.DropDownPreference;

import it.bralabex.zchron.activities.SaveSession;

/**
 * Item selection listener shared by the SaveSession spinner and a {@link DropDownPreference}.
 */
public final class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
    public final int choice;
    public final Object target;

    public SpinnerSelectionListener(Object target,int choice) {
        this.choice = choice;
        this.target = target;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        switch (choice) {
            case 0:
                SaveSession saveSession = (SaveSession) target;
                // The spinner position is stored directly as savedType, and the hints are then
                // refreshed for it.
                saveSession.session.savedType = position;
                saveSession.updateHints();
                return;
            default:
                    // A negative position, such as AdapterView.INVALID_POSITION (-1), is ignored
                    // before it can index the entry values.
                    if (position >= 0) {
                        DropDownPreference pref = (DropDownPreference) target;
                        String selectedValue = pref.getEntryValues()[position].toString();
                        // The value is set only when it differs and the preference's change
                        // listener accepts it, so reselecting the current entry triggers no
                        // change.
                        if (!selectedValue.equals(pref.getValue()) && pref.callChangeListener(selectedValue)) {
                            pref.setValue(selectedValue);
                        }
                    }
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {

    }
}
