/*
 * Forwards a preference's new String value to SettingsFragment: kind 0 refreshes the volume
 * summary of that preference, and any other kind updates shake sensibility. Both return true, so
 * the change is always stored. A value that is not a String throws ClassCastException at the cast.
 */
package app.chrono2;

import androidx.preference.Preference;


public final class ProfileChangeListener implements Preference.OnPreferenceChangeListener {

    public final int kind;
    public final SettingsFragment target;

    public ProfileChangeListener(SettingsFragment fragment, int kind) {
        this.kind = kind;
        this.target = fragment;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        switch (this.kind) {
            case 0: {
                SettingsFragment fragment = this.target;
                String value = (String) newValue;
                fragment.updateVolumeSummary(preference, value);
                return true;
            }
            default: {
                SettingsFragment fragment = this.target;
                String value = (String) newValue;
                fragment.updateShakeSensibility(value);
                return true;
            }
        }
    }
}
