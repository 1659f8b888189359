/*
 * Builds the app's settings screen from the preferences XML, then looks up each preference by key,
 * sets a summary that reflects its stored value and attaches a listener built with a reference to
 * this fragment. Some options are enabled, disabled or relabelled depending on pro or subscription
 * status from BillingManager. The public update methods parse a preference's string value as an
 * integer and set its summary, and sometimes the enabled state of related preferences. They read
 * the preference fields, so those fields must be assigned first. The text-to-speech option can
 * start a voice data check whose result onActivityResult handles.
 */
package app.chrono2;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.text.format.DateFormat;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;

import com.android.billingclient.api.Purchase;
import com.h6ah4i.android.preference.NumberPickerPreferenceCompat;
import com.h6ah4i.android.preference.NumberPickerPreferenceDialogFragmentCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import app.core.BillingManager;
import app.core.SessionManager;
import app.core.PurchaseState;
import it.bralabex.zchron.R;

public class SettingsFragment extends androidx.preference.PreferenceFragmentCompat {
    /**
     * Each field is assigned in onCreatePreferences by casting findPreference; it stays null when
     * its key is absent from the XML, and the update methods use these fields without null checks,
     * so they should run only after setup has found the preference.
     */
    public ListPreference gapPreference,
                          chronoLayoutPreference,
                          buttonPreference,
                          proximityPreference,
                          shakePreference,
                          buttonPositionPreference,
                          volumeDownPreference,
                          volumeUpPreference,
                          ttsPreference,
                          csvTimeFormatPreference,
                          themePreference,
                          shakeSensibilityPreference,
                          buttonsFeedbackPreference;

    /**
     * The base fragment only builds dialogs for its own preference types, so
     * onDisplayPreferenceDialog shows the picker dialog for this one.
     */
    public NumberPickerPreferenceCompat  parallelChronosPreference;


    /**
     * Order matters here: buttonPositionPreference and both volume preferences are assigned before
     * updateButtonOption runs, and shakeSensibilityPreference before updateShakeOption, because
     * those methods change the other preferences' enabled state.
     */
    @Override
    public final void onCreatePreferences(Bundle savedInstanceState, String rootKey)
    {
        // Sets up the preferences
        addPreferencesFromResource(R.xml.preferences);

        // Shown as the version summary if the package lookup below throws.
        String versionName = "0.0.0";

        try {
            // Flags 0 ask only for basic package info, which is enough to read versionName.
            PackageInfo packageInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            versionName = packageInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            // Ignore
        }

         findPreference("version").setSummary(versionName);

        Preference ntpOffsetPref = findPreference("ntpOffset");
        // The NTP offset row is visible only while SessionManager reports a session, and its
        // summary formats lastUpdate into a string resource.
        boolean hasSession = SessionManager.getInstance().hasSession();
        // Updates the visibility and lets the attached adapter refresh
        ntpOffsetPref.setVisible(hasSession);
        ntpOffsetPref.setSummary(getString(2131886298, SessionManager.getInstance().lastUpdate));
        Preference syncSubscription = findPreference("syncSubscription");

        // Subscribed users get click selector 0 and a summary holding the purchase date; others
        // get selector 3 and a fixed summary.
        if(BillingManager.getInstance(getActivity().getApplication()).isSubscribed()) {
            syncSubscription.setOnPreferenceClickListener(new PreferenceClickHandler(this, 0));

            BillingManager billing = BillingManager.getInstance(getActivity().getApplication());
            Date subscriptionDate;
            // Calendar.getInstance starts at the current time, so when subState or its purchase is
            // null the summary shows today's date instead of a purchase date.
            if (billing.isSubscribed()) {
                Calendar calendar = Calendar.getInstance();
                PurchaseState subscription = billing.subState;
                if (subscription != null) {
                    Purchase purchase = subscription.purchase;
                    if (purchase != null) {
                        calendar.setTimeInMillis(purchase.getPurchaseTime());
                    }
                }
                subscriptionDate = calendar.getTime();
            } else {
                subscriptionDate = null;
            }

            // DateFormat.getDateFormat gives the short date format of the user's locale, so the
            // same purchase time can read differently per device.
            syncSubscription.setSummary(getString(2131886108, DateFormat.getDateFormat(getActivity()).format(subscriptionDate)));

        } else {

            syncSubscription.setOnPreferenceClickListener(new PreferenceClickHandler(this, 3));

            syncSubscription.setSummary(getString(2131886191));

        }

        parallelChronosPreference = (NumberPickerPreferenceCompat) findPreference("nParallelChronos");

        if (parallelChronosPreference != null) {

            // The summary inserts the picker's current value into the setting_parallel_chronos
            // format string.
            parallelChronosPreference.setSummary(getActivity().getString(R.string.setting_parallel_chronos, parallelChronosPreference.getValue()));
            parallelChronosPreference.setOnPreferenceChangeListener(new PreferenceClickHandler(this, 4));
        }
        gapPreference = (ListPreference) findPreference("gapOption");

        if (gapPreference != null) {

            // The initial summary comes from the stored value through the same method that can be
            // called again for later values.
            updateGapOption(gapPreference.getValue());

            gapPreference.setOnPreferenceChangeListener(new PreferenceClickHandler(this, 5));
        }

        chronoLayoutPreference = (ListPreference) findPreference("chronoLayout");

        if (chronoLayoutPreference != null) {

            // The stored value must be a decimal integer string, or parseInt throws; values other
            // than 1 and 2 leave the summary from the XML unchanged.
            switch (Integer.parseInt(chronoLayoutPreference.getValue())) {
                case 1:
                    chronoLayoutPreference.setSummary(2131886239);
                    break;
                case 2:
                    chronoLayoutPreference.setSummary(2131886434);
                    break;
            }

            chronoLayoutPreference.setOnPreferenceChangeListener(new PreferenceClickHandler(this, 6));
        }

        Preference protectionTimePref = findPreference("doubleClickProtectionOption");
        // The summary is formatted with the fixed number 800.
        protectionTimePref.setSummary(getString(2131886193, 800));

        Preference proVersion = findPreference("proVersion");

        // For pro users the title changes and the row becomes unselectable, and Preference does
        // not run click handling for an unselectable row, so the listener set below has no effect
        // for them.
        if(BillingManager.getInstance(getActivity().getApplication()).isPro()) {
            proVersion.setTitle(proVersion.getContext().getString(R.string.pro_version_active));
            proVersion.setSelectable(false);
        }

        proVersion.setOnPreferenceClickListener(new PreferenceClickHandler(this, 7));

        buttonPositionPreference = (ListPreference) findPreference("buttonPositionOption");

        if (buttonPositionPreference != null) {

            switch (Integer.parseInt(buttonPositionPreference.getValue())) {
                case 1:
                    buttonPositionPreference.setSummary(2131886294);
                    break;
                case 2:
                    buttonPositionPreference.setSummary(2131886130);
                    break;
            }
            buttonPositionPreference.setOnPreferenceChangeListener(new PreferenceClickHandler(this, 8));
        }

        volumeUpPreference = (ListPreference) findPreference("volumeUpOption");

        if(volumeUpPreference != null) {

            // Volume key options get their summary from updateVolumeSummary and can be changed
            // only by pro users.
            updateVolumeSummary(volumeUpPreference, volumeUpPreference.getValue());
            volumeUpPreference.setEnabled(BillingManager.getInstance(getActivity().getApplication()).isPro());
            volumeUpPreference.setOnPreferenceChangeListener(new SettingsChangeListener(this, 0));
        }

        volumeDownPreference = (ListPreference) (findPreference("volumeDownOption"));

        if(volumeDownPreference != null) {
            updateVolumeSummary(volumeDownPreference, volumeDownPreference.getValue());
            volumeDownPreference.setEnabled(BillingManager.getInstance(getActivity().getApplication()).isPro());
            volumeDownPreference.setOnPreferenceChangeListener(new ProfileChangeListener(this, 0));
        }

        buttonPreference = (ListPreference) findPreference("buttonOption");

        if (buttonPreference != null) {

            // Besides its own summary, this sets whether the button position and volume
            // preferences are enabled.
            updateButtonOption(buttonPreference.getValue());

            buttonPreference.setOnPreferenceChangeListener(new PreferenceClickHandler(this, 9));

        }

        proximityPreference = (ListPreference) findPreference("proximityOption");

        if (proximityPreference != null) {

            updateProximityOption(proximityPreference.getValue());

            proximityPreference.setOnPreferenceChangeListener(new PreferenceClickHandler(this, 10));

        }

        buttonsFeedbackPreference = (ListPreference) findPreference("buttonsFeedbackOption");

        if (buttonsFeedbackPreference != null) {

            updateButtonsFeedback(buttonsFeedbackPreference.getValue());

            buttonsFeedbackPreference.setOnPreferenceChangeListener(new ReminderChangeListener(this, 0));

        }

        // Assigned before the shake option block because updateShakeOption sets this preference's
        // enabled state.
        shakeSensibilityPreference = (ListPreference) (findPreference("shakeSensibility2"));

        shakePreference = (ListPreference) (findPreference("shakeOption"));

        if (shakePreference != null) {

            updateShakeOption(shakePreference.getValue());

            shakePreference.setOnPreferenceChangeListener(new SettingsChangeListener(this, 1));
        }

        if (shakeSensibilityPreference != null) {
            updateShakeSensibility(shakeSensibilityPreference.getValue());

            shakeSensibilityPreference.setOnPreferenceChangeListener(new ProfileChangeListener(this, 1));

        }

        csvTimeFormatPreference = (ListPreference) findPreference("csvTimeFormat");

        if (csvTimeFormatPreference != null) {

            // The summary shows the raw stored value, not the entry label.
            csvTimeFormatPreference.setSummary(csvTimeFormatPreference.getValue());

            csvTimeFormatPreference.setOnPreferenceChangeListener(new PreferenceClickHandler(this, 1));

        }

        ttsPreference = (ListPreference) findPreference("ttsOption");

        if (ttsPreference != null) {

            // installData is false, so opening the screen never starts the voice data check; only
            // a later call with true does.
            updateTtsOption(ttsPreference.getValue(), false);

            ttsPreference.setOnPreferenceChangeListener(new PreferenceClickHandler(this, 2));

        }

        themePreference = (ListPreference) (findPreference("themeOption"));
        if (themePreference != null) {

            updateThemeOption(themePreference.getValue());

            themePreference.setOnPreferenceChangeListener(new ReminderChangeListener(this, 1));
        }

    }

    /**
     * Shows the number picker dialog for NumberPickerPreferenceCompat and leaves every other
     * dialog preference to the base class.
     */
    @Override
    public final void onDisplayPreferenceDialog(Preference preference) {
        // check if dialog is already showing
        if (getParentFragmentManager().findFragmentByTag("androidx.preference.PreferenceFragment.DIALOG") != null) {
            return;
        }

        if (preference instanceof NumberPickerPreferenceCompat) {
            NumberPickerPreferenceDialogFragmentCompat dialog = new NumberPickerPreferenceDialogFragmentCompat();
            Bundle arguments = new Bundle(1);
            // The dialog reads the preference key from this argument and finds the preference
            // through its target fragment, set just below.
            arguments.putString("key", preference.getKey());
            dialog.setArguments(arguments);
            dialog.setTargetFragment(this, 0);
            dialog.show(getParentFragmentManager(), "androidx.preference.PreferenceFragment.DIALOG");
        } else {
            super.onDisplayPreferenceDialog(preference);
        }
    }

    /**
     * Maps a value to its label by position: the value's index in one string array selects the
     * entry at the same index in a second array, so the two arrays must stay parallel. If the
     * value is third in the first array, the summary is the third label; a value not found gives
     * an empty summary.
     */
    public final void updateShakeSensibility(String newValue) {

        ArrayList<String> values = new ArrayList<>(Arrays.asList(getResources().getStringArray(2130903061)));
        int index = values.indexOf(newValue);
        if (index >= 0) {
            shakeSensibilityPreference.setSummary(getResources().getStringArray(2130903060)[index]);
        } else {
            shakeSensibilityPreference.setSummary("");
        }

    }

    /**
     * For pro users, choices 1 to 3 set a formatted summary and enable the sensitivity preference;
     * choice 0 or any other value leaves sensitivity disabled. Non-pro users get a fixed summary
     * and both shake preferences disabled. The pro branch never re-enables shakePreference itself.
     */
    public final void updateShakeOption(String newOption) {
        boolean isPro = BillingManager.getInstance(getActivity().getApplication()).isPro();
        boolean enabled = false;
        if (isPro) {
            int choice = Integer.parseInt(newOption);
            switch (choice) {
                case 1:
                    shakePreference.setSummary(getString(2131886188, getString(2131886238)));
                    enabled = true;
                    break;
                case 2:
                    shakePreference.setSummary(getString(2131886188, getString(2131886459)));
                    enabled = true;
                    break;
                case 3:
                    shakePreference.setSummary(getString(2131886188, getString(2131886455)));
                    enabled = true;
                    break;
                case 0:
                    shakePreference.setSummary(2131886191);
                    break;
            }
         } else {
            shakePreference.setSummary(2131886438);
            shakePreference.setEnabled(false);
        }
        shakeSensibilityPreference.setEnabled(enabled);

    }

    /**
     * Choices 1 and 2 format the same pattern with different inserted strings, 0 gets a fixed
     * summary, and other values keep the current summary.
     */
    public final void updateProximityOption(String newOption) {
        int choice = Integer.parseInt(newOption);
        switch (choice) {
            case 1:
                proximityPreference.setSummary(getString(2131886401, getString(2131886238)));
                break;
            case 2:
                proximityPreference.setSummary(getString(2131886401, getString(2131886459)));
                break;
            case 0:
                proximityPreference.setSummary(2131886191);
                break;
        }
    }

    /**
     * Choice 1 enables button position and lets pro status decide the volume preferences; choice 2
     * is the same but disables button position; choice 3 enables button position and disables both
     * volume preferences whatever the pro status. Other values change nothing.
     */
    public final void updateButtonOption(String newButtonOption) {

        switch (Integer.parseInt(newButtonOption)) {
            case 1:
                buttonPreference.setSummary(2131886381);
                buttonPositionPreference.setEnabled(true);
                volumeUpPreference.setEnabled(BillingManager.getInstance(getActivity().getApplication()).isPro());
                volumeDownPreference.setEnabled(BillingManager.getInstance(getActivity().getApplication()).isPro());
                break;
            case 2:
                buttonPreference.setSummary(2131886382);
                buttonPositionPreference.setEnabled(false);
                volumeUpPreference.setEnabled(BillingManager.getInstance(getActivity().getApplication()).isPro());
                volumeDownPreference.setEnabled(BillingManager.getInstance(getActivity().getApplication()).isPro());
                break;
            case 3:
                buttonPreference.setSummary(2131886245);
                buttonPositionPreference.setEnabled(true);
                volumeUpPreference.setEnabled(false);
                volumeDownPreference.setEnabled(false);
                break;
        }
    }

    /**
     * An unknown choice leaves the summary empty. For non-pro users another string is appended
     * after " - ", so choice 2 on a free install becomes the choice-2 string, " - ", then the
     * appended string.
     */
    public final void updateVolumeSummary(Preference preference, String option) {
        String summary = "";
        int choice = Integer.parseInt(option);

        switch (choice) {
            case 1:
                summary = getString(2131886238);
                break;
            case 2:
                summary = getString(2131886459);
                break;
            case 3:
                summary = getString(2131886454);
                break;
            case 0:
                summary = getString(2131886191);
                break;
        }


        preference.setSummary(BillingManager.getInstance(getActivity().getApplication()).isPro() ? summary : summary + " - " + getString(2131886485));

    }

    /**
     * The voice data check starts only for an enabled option (above 0) and only when installData
     * is true. Its result comes back to onActivityResult under request code 1.
     */
    public final void updateTtsOption(String option, boolean installData) {
        // Non-pro users get a disabled preference with a fixed summary, and no check intent is
        // sent.
        if (BillingManager.getInstance(getActivity().getApplication()).isPro()) {
            if (Integer.parseInt(option) > 0 && installData) {
                Intent checkIntent = new Intent();
                checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
                // Request code 1 is the one onActivityResult checks for.
                startActivityForResult(checkIntent, 1);
            }
            switch (Integer.parseInt(option)) {
                case 1:
                    ttsPreference.setSummary(2131886137);
                    break;
                case 2:
                    ttsPreference.setSummary(2131886488);
                    break;
                case 3:
                    ttsPreference.setSummary(2131886489);
                    break;
                case 0:
                    ttsPreference.setSummary(2131886191);
                    break;
            }
        } else {
            ttsPreference.setEnabled(false);
            ttsPreference.setSummary(getString(2131886484));
        }

    }

    public final void updateGapOption(String newValue) {
        // Values other than 1, 2 and 3 keep the current summary.
        switch (Integer.parseInt(newValue)) {
            case 1:
                gapPreference.setSummary(2131886394);
                break;
            case 2:
                gapPreference.setSummary(2131886126);
                break;
            case 3:
                gapPreference.setSummary(2131886181);
                break;
        }
    }
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Any result other than CHECK_VOICE_DATA_PASS for request 1, including a cancelled check,
        // resets the option to "0", refreshes its summary and opens the system installer for voice
        // data. Other request codes are ignored.
        if (requestCode == 1 && resultCode != TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
            //missing data, install it
            int index = 0;

            ttsPreference.setValue(Integer.toString(index));
            // installData is false here, so resetting the option cannot start another check.
            updateTtsOption(Integer.toString(index), false);
            Intent installIntent = new Intent();
            installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);

            startActivity(installIntent);
        }
    }

    public final void updateButtonsFeedback(String option) {
        // Choices 1 to 3 use formatted strings and 0 a fixed one; other values keep the current
        // summary.
        switch(Integer.parseInt(option)) {
            case 1:
                buttonsFeedbackPreference.setSummary(getString(2131886491));
                break;
            case 2:
                buttonsFeedbackPreference.setSummary(getString(2131886453));
                break;
            case 3:
                buttonsFeedbackPreference.setSummary(getString(2131886492));
                break;
            case 0:
                buttonsFeedbackPreference.setSummary(2131886191);
                break;
        }
    }
    public final void updateThemeOption(String option) {
        // Because of the default branch, every value other than 1 and 2, such as "0" or "5", gets
        // the third summary.
        switch (Integer.parseInt(option)) {
            case 2:
                themePreference.setSummary(2131886182);
                break;
            case 1:
                themePreference.setSummary(2131886244);
                break;
            default:
                themePreference.setSummary(2131886476);
                break;
        }
    }

}
