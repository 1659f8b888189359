/*
 * Forwards a preference's new String value to SettingsFragment: kind 0 updates buttons feedback,
 * and any other kind updates the theme option. Both accept the change by returning true. A value
 * that is not a String fails at the cast before the fragment is called.
 */
package app.chrono2;

import androidx.preference.Preference;


public final class ReminderChangeListener implements Preference.OnPreferenceChangeListener {

    public final int kind;
    public final SettingsFragment target;

    public ReminderChangeListener(SettingsFragment fragment, int kind) {
        this.kind = kind;
        this.target = fragment;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        switch (this.kind) {
            case 0: {
                SettingsFragment fragment = this.target;
                String value = (String) newValue;
                fragment.updateButtonsFeedback(value);
                return true;
            }
            default: {
                SettingsFragment fragment = this.target;
                String value = (String) newValue;
                fragment.updateThemeOption(value);
                return true;
            }
        }
    }
}
