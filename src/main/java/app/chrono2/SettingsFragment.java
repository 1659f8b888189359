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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import app.core.BillingManager;
import app.core.SessionManager;
import core.SubscriptionInfo;

/**
 * Each update method below parses the stored list value with Integer.parseInt, so a non-numeric
 * value throws NumberFormatException. Except for the theme, a number with no matching case leaves
 * the preference as it was.
 */
public class SettingsFragment extends n0.s_2 {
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

    public NumberPickerPreferenceCompat  parallelChronosPreference;


    @Override
    public final void i0()
    {
        // Calling this before the manager exists is a programming error, so it throws rather than
        // returning an empty screen.
        n0.y_2 manager = this.d0;
        if (manager == null) {
            throw new RuntimeException("This should be called after super.onCreate.");
        }
        final PreferenceScreen screen = manager.e(b0(), this.d0.h);

        // Sets up the preferences
        PreferenceGroup oldScreen = this.d0.h;
        // The screen is swapped only when it differs. The old one is released first, so repeated
        // calls with the same screen do nothing.
        if (screen != oldScreen) {
            if (oldScreen != null) {
                oldScreen.D();
            }
            this.d0.h = screen;
            f0 = true;
            // Message 1 is queued only when none is pending, so several swaps before it runs lead
            // to a single refresh.
            if (g0) {
                Handler handler = this.i0;
                if (!handler.hasMessages(1)) {
                    handler.obtainMessage(1).sendToTarget();
                }
            }
        }

        // This stays as the shown version when the package lookup fails.
        String versionName = "0.0.0";

        try {
            PackageInfo packageInfo = t().getPackageManager().getPackageInfo(t().getPackageName(), 0);
            versionName = packageInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            // Ignore
        }

         h0("version").O(versionName);

        Preference ntpOffsetPref = h0("ntpOffset");
        boolean hasSession = SessionManager.getInstance().hasSession();
        // Updates the visibility and lets the attached adapter refresh
        if (ntpOffsetPref.y != hasSession) {
            ntpOffsetPref.y = hasSession;
            n0.w_2 listener = ntpOffsetPref.I;
            if (listener != null) {
                Handler handler = listener.h;
                B2.e_2 update = listener.i;
                handler.removeCallbacks(update);
                handler.post(update);
            }
        }
        ntpOffsetPref.O(A(2131886298, SessionManager.getInstance().lastUpdate));
        Preference syncSubscription = h0("syncSubscription");

        if(BillingManager.getInstance(t().getApplication()).isSubscribed()) {
            syncSubscription.f = new PreferenceClickHandler(this, 0);

            BillingManager billing = BillingManager.getInstance(t().getApplication());
            Date subscriptionDate;
            if (billing.isSubscribed()) {
                // Without a subscription record or purchase, the calendar keeps the current time,
                // so the summary shows today's date.
                Calendar calendar = Calendar.getInstance();
                SubscriptionInfo subscription = billing.subscription;
                if (subscription != null) {
                    Purchase purchase = subscription.purchase;
                    if (purchase != null) {
                        calendar.setTimeInMillis(purchase.c.optLong("purchaseTime"));
                    }
                }
                subscriptionDate = calendar.getTime();
            } else {
                subscriptionDate = null;
            }

            syncSubscription.O(A(2131886108, DateFormat.getDateFormat(t()).format(subscriptionDate)));

        } else {

            syncSubscription.f = new PreferenceClickHandler(this, 3);

            syncSubscription.O(z(2131886191));

        }

        parallelChronosPreference = (NumberPickerPreferenceCompat) h0("nParallelChronos");

        if (parallelChronosPreference != null) {

            parallelChronosPreference.O(t().getString(2131886362, parallelChronosPreference.V));
            parallelChronosPreference.e = new PreferenceClickHandler(this, 4);
        }
        gapPreference = (ListPreference) h0("gapOption");

        if (gapPreference != null) {

            updateGapOption(gapPreference.X);

            gapPreference.e = new PreferenceClickHandler(this, 5);
        }

        chronoLayoutPreference = (ListPreference) h0("chronoLayout");

        if (chronoLayoutPreference != null) {

            // Only layouts 1 and 2 set a summary here. Any other number keeps the one already set.
            switch (Integer.parseInt(chronoLayoutPreference.X)) {
                case 1:
                    chronoLayoutPreference.N(2131886239);
                    break;
                case 2:
                    chronoLayoutPreference.N(2131886434);
                    break;
            }

            chronoLayoutPreference.e = new PreferenceClickHandler(this, 6);
        }

        Preference protectionTimePref = h0("doubleClickProtectionOption");
        // The summary always formats the fixed value 800, not a stored setting.
        protectionTimePref.O(A(2131886193, 800));

        Preference proVersion = h0("proVersion");

        // Only pro users get a different title and are made unselectable here. Otherwise the
        // preference is left as defined.
        if(BillingManager.getInstance(t().getApplication()).isPro()) {
            String string = proVersion.a.getString(2131886497);
            if (!TextUtils.equals(string, proVersion.j)) {
                proVersion.j = string;
                proVersion.w();
            }
            if (proVersion.s) {
                proVersion.s = false;
                proVersion.w();
            }
        }

        proVersion.f = new PreferenceClickHandler(this, 7);

        buttonPositionPreference = (ListPreference) h0("buttonPositionOption");

        if (buttonPositionPreference != null) {

            switch (Integer.parseInt(buttonPositionPreference.X)) {
                case 1:
                    buttonPositionPreference.N(2131886294);
                    break;
                case 2:
                    buttonPositionPreference.N(2131886130);
                    break;
            }
            buttonPositionPreference.e = new PreferenceClickHandler(this, 8);
        }

        volumeUpPreference = (ListPreference) h0("volumeUpOption");

        if(volumeUpPreference != null) {

            updateVolumeSummary(volumeUpPreference, volumeUpPreference.X);
            // The volume key options are enabled only for pro users.
            volumeUpPreference.L(BillingManager.getInstance(t().getApplication()).isPro());
            volumeUpPreference.e = new SettingsChangeListener(this, 0);
        }

        volumeDownPreference = (ListPreference) (h0("volumeDownOption"));

        if(volumeDownPreference != null) {
            updateVolumeSummary(volumeDownPreference, volumeDownPreference.X);
            volumeDownPreference.L(BillingManager.getInstance(t().getApplication()).isPro());
            volumeDownPreference.e = new ProfileChangeListener(this, 0);
        }

        // updateButtonOption writes to buttonPositionPreference and both volume preferences, so
        // those three must be assigned above before this runs.
        buttonPreference = (ListPreference) h0("buttonOption");

        if (buttonPreference != null) {

            updateButtonOption(buttonPreference.X);

            buttonPreference.e = new PreferenceClickHandler(this, 9);

        }

        proximityPreference = (ListPreference) h0("proximityOption");

        if (proximityPreference != null) {

            updateProximityOption(proximityPreference.X);

            proximityPreference.e = new PreferenceClickHandler(this, 10);

        }

        buttonsFeedbackPreference = (ListPreference) h0("buttonsFeedbackOption");

        if (buttonsFeedbackPreference != null) {

            updateButtonsFeedback(buttonsFeedbackPreference.X);

            buttonsFeedbackPreference.e = new ReminderChangeListener(this, 0);

        }

        // This must be looked up before updateShakeOption runs, because that method always changes
        // the enabled state of shakeSensibilityPreference and would throw if it were still null.
        shakeSensibilityPreference = (ListPreference) (h0("shakeSensibility2"));

        shakePreference = (ListPreference) (h0("shakeOption"));

        if (shakePreference != null) {

            updateShakeOption(shakePreference.X);

            shakePreference.e = new SettingsChangeListener(this, 1);
        }

        // This runs after updateShakeOption. That method has already set the sensitivity's enabled
        // state, and only its summary is updated here.
        if (shakeSensibilityPreference != null) {
            updateShakeSensibility(shakeSensibilityPreference.X);

            shakeSensibilityPreference.e = new ProfileChangeListener(this, 1);

        }

        csvTimeFormatPreference = (ListPreference) h0("csvTimeFormat");

        if (csvTimeFormatPreference != null) {

            csvTimeFormatPreference.O(csvTimeFormatPreference.X);

            csvTimeFormatPreference.e = new PreferenceClickHandler(this, 1);

        }

        ttsPreference = (ListPreference) h0("ttsOption");

        if (ttsPreference != null) {

            // Passing false stops the initial display from launching the voice data check.
            updateTtsOption(ttsPreference.X, false);

            ttsPreference.e = new PreferenceClickHandler(this, 2);

        }

        themePreference = (ListPreference) (h0("themeOption"));
        if (themePreference != null) {

            updateThemeOption(themePreference.X);

            themePreference.e = new ReminderChangeListener(this, 1);
        }

    }

    /**
     * Only one dialog may exist under this tag. A second request is dropped while it is showing,
     * so repeated taps cannot stack dialogs.
     */
    @Override
    public final void j0(Preference preference) {
        // check if dialog is already showing
        if (x().C("androidx.preference.PreferenceFragment.DIALOG") != null) {
            return;
        }

        // Number pickers get their own dialog built from the preference key. Every other type
        // falls through to the default handling.
        if (preference instanceof NumberPickerPreferenceCompat) {
            d3.b_2 dialog = new d3.b_2();
            Bundle arguments = new Bundle(1);
            arguments.putString("key", preference.n);
            dialog.e0(arguments);
            dialog.f0(0, this);
            dialog.k0(x(), "androidx.preference.PreferenceFragment.DIALOG");
        } else {
            super.j0(preference);
        }
    }

    public final void updateShakeSensibility(String newValue) {

        // The two arrays are parallel: the value at index i is shown with the label at the same
        // index. For example, a value found at index 2 uses label 2, so both arrays need the same
        // order and length. An unknown value gives an empty summary.
        ArrayList<String> values = new ArrayList<>(Arrays.asList(y().getStringArray(2130903061)));
        int index = values.indexOf(newValue);
        if (index >= 0) {
            shakeSensibilityPreference.O(y().getStringArray(2130903060)[index]);
        } else {
            shakeSensibilityPreference.O("");
        }

    }

    /**
     * Without pro, shake is disabled and so is its sensitivity. With pro, options 1 to 3 enable
     * the sensitivity, while 0 or an unknown value leaves it disabled.
     */
    public final void updateShakeOption(String newOption) {
        boolean isPro = BillingManager.getInstance(t().getApplication()).isPro();
        boolean enabled = false;
        if (isPro) {
            int o = Integer.parseInt(newOption);
            switch (o) {
                case 1:
                    shakePreference.O(A(2131886188, z(2131886238)));
                    enabled = true;
                    break;
                case 2:
                    shakePreference.O(A(2131886188, z(2131886459)));
                    enabled = true;
                    break;
                case 3:
                    shakePreference.O(A(2131886188, z(2131886455)));
                    enabled = true;
                    break;
                case 0:
                    shakePreference.N(2131886191);
                    break;
            }
         } else {
            shakePreference.N(2131886438);
            shakePreference.L(false);
        }
        shakeSensibilityPreference.L(enabled);

    }

    public final void updateProximityOption(String newOption) {
        int o = Integer.parseInt(newOption);
        switch (o) {
            case 1:
                proximityPreference.O(A(2131886401, z(2131886238)));
                break;
            case 2:
                proximityPreference.O(A(2131886401, z(2131886459)));
                break;
            case 0:
                proximityPreference.N(2131886191);
                break;
        }
    }

    /**
     * Option 2 disables the position choice, and option 3 disables both volume keys whatever the
     * pro state. Options 1 and 2 enable the volume keys only for pro users.
     */
    public final void updateButtonOption(String newButtonOption) {

        switch (Integer.parseInt(newButtonOption)) {
            case 1:
                buttonPreference.N(2131886381);
                buttonPositionPreference.L(true);
                volumeUpPreference.L(BillingManager.getInstance(t().getApplication()).isPro());
                volumeDownPreference.L(BillingManager.getInstance(t().getApplication()).isPro());
                break;
            case 2:
                buttonPreference.N(2131886382);
                buttonPositionPreference.L(false);
                volumeUpPreference.L(BillingManager.getInstance(t().getApplication()).isPro());
                volumeDownPreference.L(BillingManager.getInstance(t().getApplication()).isPro());
                break;
            case 3:
                buttonPreference.N(2131886245);
                buttonPositionPreference.L(true);
                volumeUpPreference.L(false);
                volumeDownPreference.L(false);
                break;
        }
    }

    /**
     * An unknown option leaves the summary empty. Without pro, a suffix is appended after " - ",
     * so the summary reads "<option> - <suffix>".
     */
    public final void updateVolumeSummary(Preference preference, String option) {
        String summary = "";
        int o = Integer.parseInt(option);

        switch (o) {
            case 1:
                summary = z(2131886238);
                break;
            case 2:
                summary = z(2131886459);
                break;
            case 3:
                summary = z(2131886454);
                break;
            case 0:
                summary = z(2131886191);
                break;
        }


        preference.O(BillingManager.getInstance(t().getApplication()).isPro() ? summary : summary + " - " + z(2131886485));

    }

    /**
     * The voice data check starts only for an enabled option (above 0) and only when installData
     * is true. Its result comes back to J under request code 1.
     */
    public final void updateTtsOption(String option, boolean installData) {
        if (BillingManager.getInstance(t().getApplication()).isPro()) {
            if (Integer.parseInt(option) > 0 && installData) {
                Intent checkIntent = new Intent();
                checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
                j(1, checkIntent);
            }
            switch (Integer.parseInt(option)) {
                case 1:
                    ttsPreference.N(2131886137);
                    break;
                case 2:
                    ttsPreference.N(2131886488);
                    break;
                case 3:
                    ttsPreference.N(2131886489);
                    break;
                case 0:
                    ttsPreference.N(2131886191);
                    break;
            }
        } else {
            ttsPreference.L(false);
            ttsPreference.O(z(2131886484));
        }

    }

    public final void updateGapOption(String newValue) {
        switch (Integer.parseInt(newValue)) {
            case 1:
                gapPreference.N(2131886394);
                break;
            case 2:
                gapPreference.N(2131886126);
                break;
            case 3:
                gapPreference.N(2131886181);
                break;
        }
    }
    @Override
    public final void J(int requestCode, int resultCode, Intent data)
    {
        // Request code 1 must match the one used in updateTtsOption. On failure the option is
        // reset to 0, and installData stays false so the reset cannot start another check.
        if (requestCode == 1 && resultCode != TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
            //missing data, install it
            int index = 0;

            ttsPreference.U(Integer.toString(index));
            updateTtsOption(Integer.toString(index), false);
            Intent installIntent = new Intent();
            installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);

            // Starting the install needs an attached host. A detached fragment throws here instead
            // of failing silently.
            e0.s_2 host = A;
            if (host == null) {
                throw new IllegalStateException("Fragment " + this + " not attached to Activity");
            }
            C.h_2.startActivity(host.b, installIntent, null);
        }
    }

    public final void updateButtonsFeedback(String o) {
        switch(Integer.parseInt(o)) {
            case 1:
                buttonsFeedbackPreference.O(z(2131886491));
                break;
            case 2:
                buttonsFeedbackPreference.O(z(2131886453));
                break;
            case 3:
                buttonsFeedbackPreference.O(z(2131886492));
                break;
            case 0:
                buttonsFeedbackPreference.N(2131886191);
                break;
        }
    }
    /**
     * Unlike the other options, any value other than 1 or 2 falls to the default label, so the
     * summary is never left unset.
     */
    public final void updateThemeOption(String o) {
        switch (Integer.parseInt(o)) {
            case 2:
                themePreference.N(2131886182);
                break;
            case 1:
                themePreference.N(2131886244);
                break;
            default:
                themePreference.N(2131886476);
                break;
        }
    }

}
