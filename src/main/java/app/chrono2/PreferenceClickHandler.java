/*
 * Dispatches preference changes and clicks for SettingsFragment by kind. Changes either update a
 * preference summary or pass the new value to a fragment update method. Clicks open the store
 * subscription page or one of the BillingManager prompts. Each case casts newValue directly, so
 * the kind must match the value type its preference delivers.
 */
package app.chrono2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.preference.Preference;

import app.core.BillingManager;
import it.bralabex.zchron.R;

/**
 * kind picks the preference handled. onPreferenceChange handles value changes and returns true to keep the value;
 * onPreferenceClick handles clicks and always returns false.
 */
public final class PreferenceClickHandler implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {

    public final int kind;
    public final SettingsFragment target;

    public PreferenceClickHandler(SettingsFragment fragment, int kind) {
        this.kind = kind;
        this.target = fragment;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        boolean enabled = false;
        SettingsFragment fragment = this.target;
        int kind = this.kind;
        fragment.getClass();
        switch (kind) {
            case 1: {
                // The summary shows the raw chosen format string.
                fragment.csvTimeFormatPreference.setSummary((String) newValue);
                return true;
            }
            case 2: {
                fragment.updateTtsOption((String) newValue, true);
                return true;
            }
            case 4: {
                // newValue is cast to Integer here, unlike the String cases. Values up to 10 are
                // accepted freely. A larger value, say 12, is kept only when requirePro returns
                // true; otherwise false is returned and the preference keeps its old value.
                if (((Integer) newValue).intValue() <= 10 || BillingManager.getInstance(fragment.getActivity().getApplication()).requirePro(fragment.getParentFragmentManager())) {
                    fragment.parallelChronosPreference.setSummary(fragment.getActivity().getString(R.string.setting_parallel_chronos, (Integer) newValue));
                    enabled = true;
                }
                return enabled;
            }
            case 5: {
                fragment.updateGapOption((String) newValue);
                return true;
            }
            case 6: {
                // The string must hold an integer or parseInt throws; values other than 1 and 2
                // are still stored but leave the summary unchanged.
                int value = Integer.parseInt((String) newValue);
                if (value == 1) {
                    fragment.chronoLayoutPreference.setSummary(R.string.layout_dial);
                } else if (value == 2) {
                    fragment.chronoLayoutPreference.setSummary(R.string.layout_flat);
                }
                return true;
            }
            case 8: {
                // Same parsing rule as kind 6, applied to the button position summary.
                int value = Integer.parseInt((String) newValue);
                if (value == 1) {
                    fragment.buttonPositionPreference.setSummary(R.string.button_position_tablet);
                } else if (value == 2) {
                    fragment.buttonPositionPreference.setSummary(R.string.button_position_phone);
                }
                return true;
            }
            case 9: {
                fragment.updateButtonOption((String) newValue);
                return true;
            }
            // Every kind without its own case, such as 0, 3 or 7, ends up here.
            default: {
                fragment.updateProximityOption((String) newValue);
                return true;
            }
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        switch (this.kind) {
            case 0: {
                Context context = this.target.getActivity();
                // Builds the subscription page address from this app's package name and hands it
                // to whatever activity handles VIEW.
                context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/account/subscriptions?sku=sync_subscription&package=" + context.getPackageName())));
                return false;
            }
            case 3: {
                BillingManager.getInstance(this.target.getActivity().getApplication()).requireSync(this.target.getParentFragmentManager());
                return false;
            }
            // Any kind other than 0 and 3 shows the pro requirement; its result is ignored.
            default: {
                BillingManager.getInstance(this.target.getActivity().getApplication()).requirePro(this.target.getParentFragmentManager());
                return false;
            }
        }
    }
}
