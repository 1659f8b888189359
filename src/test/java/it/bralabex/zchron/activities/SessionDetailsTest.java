/*
 * Checks the details screen of a session stored with SaveSessionTest's helpers: its summary
 * fields, expandable lap rows, CSV export under each gap setting, and the menu's share, graph,
 * edit and delete actions. Export is answered with a temporary file, which is read back and split
 * into rows. Edits go through a real SaveSession screen whose result is then fed back to the
 * details screen, which must show the new values.
 */
package it.bralabex.zchron.activities;

import static it.bralabex.zchron.activities.SaveSessionTest.chrono;
import static it.bralabex.zchron.activities.SaveSessionTest.count;
import static it.bralabex.zchron.activities.SaveSessionTest.store;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;
import app.util.AppUtils;
import it.bralabex.zchron.R;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SessionDetailsTest {

    /**
     * Opens the details screen for the session with id, passed as the sessionId extra.
     */
    private static SessionDetails open(int id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SessionDetails.class).putExtra("sessionId", id);
        return Robolectric.buildActivity(SessionDetails.class, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsSummaryHeaderAndExpandableSplits() {
        // Laps of 6500 and 6000 ms give two laps, fastest 6000 and total 12500; an empty name
        // hides its field, and the note is shown.
        SessionDetails details = open(store(1000000L, "Anna", "", "wet", chrono(0, 6500, 6000)));
        assertEquals("2", text(details, R.id.session_laps));
        assertEquals(AppUtils.formatTime(6000, false, false), text(details, R.id.session_fastest));
        assertEquals(AppUtils.formatTime(12500, false, false), text(details, R.id.session_total));
        assertEquals("Anna", text(details, R.id.session_label));
        assertEquals(View.GONE, details.findViewById(R.id.session_name).getVisibility());
        assertEquals("wet", text(details, R.id.session_notes));

        ListView list = details.findViewById(R.id.session_laps_list);
        // The adapter has one more row than there are laps.
        assertEquals(3, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        View splits = row.findViewById(R.id.laplist);
        int before = splits.getVisibility();
        // Clicking the row toggles its splits view; the test checks only that visibility changed,
        // not to which state.
        list.performItemClick(row, 1, 0);
        assertTrue(before != splits.getVisibility());
    }

    /**
     * Exports the session as CSV into a temporary file and returns its lines, checked to be four.
     */
    private static String[] exportCsv(SessionDetails details) throws Exception {
        Shadows.shadowOf(details).clickMenuItem(R.id.menu_export_csv);
        Intent create = Shadows.shadowOf(details).getNextStartedActivity();
        File file = File.createTempFile("session", ".csv");
        // The screen's document request is answered with a file URI, where the screen writes the
        // CSV.
        Shadows.shadowOf(details).receiveResult(create, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        String csv = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        // The limit -1 keeps the empty string after the final CRLF, so a header and two lap rows
        // give 4 entries.
        String[] rows = csv.split("\r\n", -1);
        assertEquals(csv, 4, rows.length);
        return rows;
    }

    @Test
    public void csvHasOneRowPerLapAndTheExtraColumnOfTheGapSetting() throws Exception {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Gap option 2 adds a column of each lap's difference from the fastest: 6500 − 6000 gives
        // 500 for lap 1, and lap 2 gives 0.
        prefs.edit().putString("gapOption", "2").commit();
        SessionDetails details = open(store(1000000L, "Anna", "", "", chrono(0, 6500, 6000)));
        String[] rows = exportCsv(details);
        assertTrue(rows[0], rows[0].endsWith(";" + details.getString(R.string.row_diff)));
        assertEquals("Anna;1;" + AppUtils.formatTime(6500, false, false) + ";" + AppUtils.formatTime(500, true, false), rows[1]);
        assertEquals("Anna;2;" + AppUtils.formatTime(6000, false, false) + ";" + AppUtils.formatTime(0, true, false), rows[2]);

        prefs.edit().putString("gapOption", "3").putString("csvTimeFormat", "hh:mm:ss:cc").commit();
        // The screen is already open, so later setting changes are loaded into AppUtils by hand
        // before exporting again.
        AppUtils.reloadSettings();
        rows = exportCsv(details);
        // Gap option 3 makes the column cumulative, 6500 + 6000 = 12500 at lap 2, and the
        // hh:mm:ss:cc format shows as true in formatTime's last argument.
        assertTrue(rows[0], rows[0].endsWith(";" + details.getString(R.string.row_cumulative_full)));
        assertEquals("Anna;2;" + AppUtils.formatTime(6000, false, true) + ";" + AppUtils.formatTime(12500, false, true), rows[2]);

        prefs.edit().putString("gapOption", "0").commit();
        AppUtils.reloadSettings();
        // Gap option 0 drops the extra column, while the CSV time format chosen above still
        // applies.
        assertEquals("Anna;1;" + AppUtils.formatTime(6500, false, true), exportCsv(details)[1]);
    }

    @Test
    public void menuSharesEditsGraphsAndDeletes() {
        int id = store(1000000L, "Anna", "Monza", "", chrono(0, 6500, 6000));
        SessionDetails details = open(id);
        Shadows.shadowOf(details).clickMenuItem(R.id.menu_share);
        Intent chooser = Shadows.shadowOf(details).getNextStartedActivity();
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The shared text holds the session's name and lap time.
        assertTrue(text, text.contains("Monza") && text.contains(AppUtils.formatTime(6500, false, false)));

        Shadows.shadowOf(details).clickMenuItem(R.id.menu_graph);
        // Graph starts an activity with this session's id as the only entry in sessionIds.
        assertArrayEquals(new int[] {id}, Shadows.shadowOf(details).getNextStartedActivity().getIntArrayExtra("sessionIds"));

        Shadows.shadowOf(details).clickMenuItem(R.id.menu_edit);
        Intent edit = Shadows.shadowOf(details).getNextStartedActivity();
        SaveSession save = Robolectric.buildActivity(SaveSession.class, edit).setup().get();
        ((EditText) save.findViewById(R.id.save_name)).setText("Imola");
        ((EditText) save.findViewById(R.id.notes)).setText("dry");
        Shadows.shadowOf(save).clickMenuItem(R.id.menu_save);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(save).getResultCode());
        // After the edit screen saves, its result is fed back, and the details screen shows the
        // new name and the now-visible notes.
        Shadows.shadowOf(details).receiveResult(edit, Activity.RESULT_OK, null);
        assertEquals("Imola", text(details, R.id.session_name));
        assertEquals(View.VISIBLE, details.findViewById(R.id.session_notes).getVisibility());
        assertEquals("dry", text(details, R.id.session_notes));
        // Editing keeps the session's two lap rows rather than adding more.
        assertEquals(2, count("session_times WHERE idsession = " + id));

        Shadows.shadowOf(details).clickMenuItem(R.id.menu_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(details).getResultCode());
        assertTrue(details.isFinishing());
        // Confirming the delete dialog removes the session and its lap rows, and the screen
        // finishes with RESULT_OK.
        assertEquals(0, count("sessions") + count("session_times"));
    }
}
