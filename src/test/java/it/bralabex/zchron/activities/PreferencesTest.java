/*
 * Drives the settings screen the way a user does, from a row in Main's drawer through to the
 * values Main holds once Preferences returns. Helpers lay out the drawer list, start Preferences
 * from the intent Main recorded, and open each preference's own dialog through the fragment
 * manager. They idle the main looper after every tap so posted work has run before the next
 * assertion. Tests run with and without a recorded pro purchase, since several entries stay
 * disabled without it. The static state that AppCompat and AppState keep between tests is cleared
 * before each test, and the global night mode is restored after it.
 */
package it.bralabex.zchron.activities;

import app.AppState;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.speech.tts.TextToSpeech;
import android.view.View;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.DialogFragment;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.recyclerview.widget.RecyclerView;
import app.chrono.ChronoGroup;
import app.chrono.ChronoStore;
import app.chrono2.SettingsFragment;
import app.core.ProximityListener;
import app.core.ShakeDetector;
import app.util.AppUtils;
import com.android.billingclient.api.BillingClient;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** Settings opened from Main's drawer: summaries, pro-only entries, and what Main reads back on return. */
@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {
    /**
     * Tag under which the androidx preference fragment adds a preference's dialog fragment;
     * openDialog finds the open dialog by it.
     */
    static final String DIALOG = "androidx.preference.PreferenceFragment.DIALOG";

    @Before
    public void reset() throws Exception {
        // Runs first so each test starts from AppState's reset values instead of what an earlier
        // test left.
        AppState.reset();
        // AppCompat still holds earlier tests' activities: a night mode change would recreate those too.
        Field delegates = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        delegates.setAccessible(true);
        ((Collection<?>) delegates.get(null)).clear();
    }

    @After
    public void dayNight() {
        // The default night mode is process-wide static state, and darkThemeTurnsMainToNightMode
        // sets it to MODE_NIGHT_YES; without restoring it, later tests would start in night mode.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    /**
     * Taps one row of Main's navigation drawer by adapter position; the row must be one that the
     * laid-out list binds.
     */
    public static void clickDrawerRow(Main main, int row) {
        RecyclerView list = main.navigator.recycler;
        // The list has not been laid out in the test, and findViewHolderForAdapterPosition returns
        // null for rows without a laid-out holder; measuring at exactly 480 by 4000 pixels and
        // laying it out binds enough rows for the positions used here.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        // Runs what the click posted, such as the activity start that openSettings then reads.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Row 6 of the drawer must start Preferences for result; Preferences is then built from that
     * very intent so it sees whatever extras Main put there, and the settings fragment is the one
     * placed in the content view.
     */
    public static SettingsFragment openSettings(Main main) {
        clickDrawerRow(main, 6);
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Preferences.class.getName(), intent.getComponent().getClassName());
        Preferences prefs = Robolectric.buildActivity(Preferences.class, intent).setup().get();
        return (SettingsFragment) prefs.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /**
     * Clicking a dialog preference makes the fragment show a DialogFragment; after idling, that
     * fragment is looked up by tag in the settings fragment's parent manager and its AlertDialog
     * returned.
     */
    static AlertDialog openDialog(SettingsFragment f, Preference pref) {
        pref.performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) f.getParentFragmentManager().findFragmentByTag(DIALOG);
        return (AlertDialog) dialog.getDialog();
    }

    /** Picks value in the list preference's own dialog, as a user taps a row. */
    static void choose(SettingsFragment f, ListPreference pref, String value) {
        // The row position is the value's index in the list's entry values, so a value missing
        // from them gives -1.
        openDialog(f, pref).getListView().performItemClick(null, pref.findIndexOfValue(value), 0);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Sets the number picker in the parallel-chronos dialog to n and taps OK; returns true only
     * when the preference now holds n, so false means the choice was refused and the earlier value
     * kept.
     */
    static boolean pickChronos(SettingsFragment f, int n) {
        AlertDialog dialog = openDialog(f, f.parallelChronosPreference);
        ((com.h6ah4i.android.widget.numberpickercompat.NumberPicker) dialog.findViewById(it.bralabex.zchron.R.id.nppc_number_picker)).setValue(n);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        return f.parallelChronosPreference.getValue() == n;
    }

    /**
     * Without pro: checks the default summaries, that pro-only entries are disabled, that each
     * choice updates its summary, and that Main reads the new values back once Preferences reports
     * RESULT_OK.
     */
    @Test
    public void settingsChangeWhatMainReads() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        SettingsFragment f = openSettings(main);
        assertEquals("1.0", f.findPreference("version").getSummary());
        assertEquals(f.getString(2131886394), f.gapPreference.getSummary());
        assertEquals(f.getString(2131886191) + " - " + f.getString(2131886485), f.volumeUpPreference.getSummary());
        assertFalse(f.volumeUpPreference.isEnabled() || f.volumeDownPreference.isEnabled());
        assertEquals(f.getString(2131886438), f.shakePreference.getSummary());
        assertFalse(f.shakePreference.isEnabled() || f.shakeSensibilityPreference.isEnabled() || f.ttsPreference.isEnabled());
        assertEquals(f.getString(2131886484), f.ttsPreference.getSummary());
        assertTrue(f.findPreference("proVersion").isSelectable());
        choose(f, f.gapPreference, "3");
        choose(f, f.chronoLayoutPreference, "2");
        // Button position is chosen before the button preference is set to 2, because that choice
        // disables the position entry, as the next check shows.
        choose(f, f.buttonPositionPreference, "1");
        choose(f, f.buttonPreference, "2");
        assertFalse(f.buttonPositionPreference.isEnabled());
        choose(f, f.proximityPreference, "2");
        choose(f, f.buttonsFeedbackPreference, "1");
        choose(f, f.csvTimeFormatPreference, "hh:mm:ss:cc");
        choose(f, f.themePreference, "2");
        assertTrue(pickChronos(f, 7));
        // Twelve parallel chronos are refused without pro, the value stays 7, and the purchase
        // fragment is shown instead.
        assertFalse(pickChronos(f, 12));
        assertNotNull(f.getParentFragmentManager().findFragmentByTag("fragment_purchase"));
        assertEquals(f.getString(2131886362, 7), f.parallelChronosPreference.getSummary());
        assertEquals(f.getString(2131886181), f.gapPreference.getSummary());
        assertEquals(f.getString(2131886434), f.chronoLayoutPreference.getSummary());
        assertEquals(f.getString(2131886382), f.buttonPreference.getSummary());
        assertEquals(f.getString(2131886294), f.buttonPositionPreference.getSummary());
        assertEquals(f.getString(2131886401, f.getString(2131886459)), f.proximityPreference.getSummary());
        assertEquals(f.getString(2131886491), f.buttonsFeedbackPreference.getSummary());
        assertEquals("hh:mm:ss:cc", f.csvTimeFormatPreference.getSummary());
        assertEquals(f.getString(2131886182), f.themePreference.getSummary());
        // Stands in for Preferences finishing with RESULT_OK; Main reloads its settings in
        // response, so the checks below read AppUtils and the listeners, not the fragment.
        shadowOf(main).receiveResult(new Intent(main, Preferences.class), Activity.RESULT_OK, null);
        // Each choice lands in its own field: gap 3 gives lapDiffMode 3, chrono layout 2 gives
        // layoutVariant 2, button 2 gives volumeMode 2 and position 1 gives subLayout 1.
        assertEquals(7, AppUtils.defaultChronoCount);
        assertEquals(3, AppUtils.lapDiffMode);
        assertEquals(2, AppUtils.layoutVariant);
        assertEquals(2, AppUtils.volumeMode);
        assertEquals(1, AppUtils.subLayout);
        assertEquals(2, ProximityListener.getInstance(main).mode);
        assertEquals(1, AppUtils.buttonsFeedback);
        assertEquals("hh:mm:ss:cc", AppUtils.timeFormat);
        assertEquals(2, AppUtils.themeOption);
    }

    /**
     * With a pro purchase recorded before Main starts, pro entries are enabled and twelve chronos
     * are accepted; choosing speech asks for voice data, and a failed check resets speech to 0 and
     * asks for the data to be installed.
     */
    @Test
    public void proEnablesItsEntriesAndSpeechFallsBackWithoutVoiceData() {
        BillingClient.recordPurchaseForTest("pro_version");
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // Lets work that Main posted while starting run before the drawer is used.
        ShadowLooper.idleMainLooper();
        SettingsFragment f = openSettings(main);
        assertFalse(f.findPreference("proVersion").isSelectable());
        assertEquals(f.getString(2131886497), f.findPreference("proVersion").getTitle());
        assertTrue(f.volumeUpPreference.isEnabled() && f.shakePreference.isEnabled() && f.ttsPreference.isEnabled());
        assertTrue(pickChronos(f, 12));
        choose(f, f.volumeUpPreference, "3");
        choose(f, f.volumeDownPreference, "1");
        assertEquals(f.getString(2131886454), f.volumeUpPreference.getSummary());
        choose(f, f.shakePreference, "3");
        assertTrue(f.shakeSensibilityPreference.isEnabled());
        choose(f, f.shakeSensibilityPreference, "0.8");
        assertEquals("High", f.shakeSensibilityPreference.getSummary());
        // Button mode 3 disables both volume entries, yet the volume actions chosen before it are
        // still read back as 3 and 1 below.
        choose(f, f.buttonPreference, "3");
        assertFalse(f.volumeUpPreference.isEnabled() || f.volumeDownPreference.isEnabled());
        choose(f, f.ttsPreference, "2");
        Activity prefs = f.getActivity();
        Intent check = shadowOf(prefs).getNextStartedActivityForResult().intent;
        assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, check.getAction());
        // Answering the voice-data check with CHECK_VOICE_DATA_FAIL makes the preference fall back
        // to "0" and start the install-data activity.
        shadowOf(prefs).receiveResult(check, TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL, null);
        assertEquals("0", f.ttsPreference.getValue());
        assertEquals(f.getString(2131886191), f.ttsPreference.getSummary());
        assertEquals(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA, shadowOf(prefs).getNextStartedActivity().getAction());
        shadowOf(main).receiveResult(new Intent(main, Preferences.class), Activity.RESULT_OK, null);
        // A group added after the return is sized by the chosen default of 12 chronos.
        assertTrue(ChronoStore.getInstance().addGroup());
        ArrayList<ChronoGroup> groups = (ArrayList<ChronoGroup>) ChronoStore.getInstance().owner;
        assertEquals(12, groups.get(groups.size() - 1).chronos.size());
        assertEquals(3, AppUtils.volumeUpAction);
        assertEquals(1, AppUtils.volumeDownAction);
        assertEquals(3, ShakeDetector.getInstance(main).mode);
        assertEquals(0.8f, ShakeDetector.getInstance(main).sensitivity, 0f);
        // Speech mode is 0 because the failed voice-data check overrode the chosen 2.
        assertEquals(0, AppUtils.ttsMode);
    }

    /**
     * Dark theme 2 switches AppCompat's default night mode to MODE_NIGHT_YES once Main handles the
     * settings result, and Main's configuration then reports night.
     */
    @Test
    public void darkThemeTurnsMainToNightMode() {
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
        Main main = controller.get();
        SettingsFragment f = openSettings(main);
        choose(f, f.themePreference, "2");
        shadowOf(main).receiveResult(new Intent(main, Preferences.class), Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // Main is fetched again from the controller rather than reusing the earlier reference, so
        // the check reads the instance the controller holds after the mode change.
        main = controller.get();
        assertEquals(Configuration.UI_MODE_NIGHT_YES, main.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
    }
}
