/*
 * Drives the session list activity under Robolectric against the app's database, which the
 * SaveSessionTest helpers fill (store) and query (count). Each test builds an activity, fires
 * clicks, long clicks and menu items at it, answers the activities it starts with receiveResult,
 * and checks intents, toasts, files and row counts. The @Before hook forces background tasks
 * inline, and tests idle the main looper before checking anything posted to it.
 */
package it.bralabex.zchron.activities;

import static it.bralabex.zchron.activities.SaveSessionTest.chrono;
import static it.bralabex.zchron.activities.SaveSessionTest.count;
import static it.bralabex.zchron.activities.SaveSessionTest.store;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import androidx.appcompat.app.AlertDialog;
import app.chrono.SavedChrono;
import it.bralabex.zchron.R;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SessionListTest {

    @Before
    public void runTasksInline() {
        // Every AsyncTask then runs its background work at once on the calling thread; anything it
        // posts to the main looper still waits for idleMainLooper, as Robolectric's paused looper
        // mode requires.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private static void longClick(ListView list, int position) {
        // Calls the list's long-click listener directly with a null view and id 0, so only the
        // position counts; the tests expect it to open actionMode.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, 0);
    }

    @Test
    public void listsNewestFirstOpensOneSelectsAndDeletes() {
        // With nothing stored yet, the activity must show its empty view.
        SessionList empty = Robolectric.buildActivity(SessionList.class).setup().get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.empty_view).getVisibility());

        int older = store(1000000L, "Old", "", "", chrono(0, 6500, 6000));
        int newer = store(2000000L, "New", "", "", chrono(1, 7000));
        // A new activity is built after storing so that its list holds both sessions; item 0 must
        // be the one with the larger timestamp, 2000000.
        SessionList list = Robolectric.buildActivity(SessionList.class).setup().get();
        ListView view = list.findViewById(R.id.session_list);
        assertEquals(View.GONE, list.findViewById(R.id.empty_view).getVisibility());
        assertEquals(newer, ((SavedChrono) view.getAdapter().getItem(0)).position);

        // performItemClick needs a row view, so the adapter builds one; with no selection active,
        // clicking row 1, the older session, opens its details.
        view.performItemClick(view.getAdapter().getView(1, null, view), 1, 0);
        Intent details = Shadows.shadowOf(list).getNextStartedActivity();
        assertEquals(SessionDetails.class.getName(), details.getComponent().getClassName());
        assertEquals(older, details.getIntExtra("sessionId", 0));

        // Long-clicking row 0 and then clicking row 1 selects two sessions, for which edit is
        // hidden and graph is shown.
        longClick(view, 0);
        view.performItemClick(view.getAdapter().getView(1, null, view), 1, 0);
        Menu menu = list.actionMode.getMenu();
        assertFalse(menu.findItem(R.id.menu_edit).isVisible());
        assertTrue(menu.findItem(R.id.menu_graph).isVisible());
        menu.performIdentifierAction(R.id.menu_graph, 0);
        // The graph gets the ids in list order, newer first, and the action ends the mode.
        assertArrayEquals(new int[] {newer, older}, Shadows.shadowOf(list).getNextStartedActivity().getIntArrayExtra("sessionIds"));
        assertNull(list.actionMode);

        longClick(view, 1);
        list.actionMode.getMenu().performIdentifierAction(R.id.menu_delete, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the dialog's positive button, idling runs any posted work before the list and both
        // tables are checked.
        ShadowLooper.idleMainLooper();
        assertEquals(1, view.getAdapter().getCount());
        assertEquals(0, count("sessions WHERE idsession = " + older));
        assertEquals(0, count("session_times WHERE idsession = " + older));
    }

    @Test
    public void sharesAndExportsTheSelectedSession() throws Exception {
        store(1000000L, "Anna", "Monza", "", chrono(0, 6500, 6000));
        SessionList list = Robolectric.buildActivity(SessionList.class).setup().get();
        ListView view = list.findViewById(R.id.session_list);
        longClick(view, 0);
        list.actionMode.getMenu().performIdentifierAction(R.id.menu_share, 0);
        Intent chooser = Shadows.shadowOf(list).getNextStartedActivity();
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The first two text arguments of store must appear in the shared text, which is read from
        // the intent wrapped in the chooser's EXTRA_INTENT.
        assertTrue(text, text.contains("Anna") && text.contains("Monza"));

        // Selection is redone before each action, since an action can end the mode, as the graph
        // case asserts.
        longClick(view, 0);
        list.actionMode.getMenu().performIdentifierAction(R.id.menu_export_csv, 0);
        Intent create = Shadows.shadowOf(list).getNextStartedActivity();
        assertEquals("text/csv", create.getType());
        File file = File.createTempFile("sessions", ".csv");
        // receiveResult answers the request with a temp file's URI as if the user had picked it;
        // the file is read without idling, so the CSV must already be written by then.
        Shadows.shadowOf(list).receiveResult(create, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        String csv = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        // split drops a trailing empty piece, so a file ending in CRLF still counts three lines;
        // the message shows the whole CSV on failure.
        assertEquals(csv, 3, csv.split("\r\n").length);
        assertTrue(csv, csv.contains("Anna;2;"));

        longClick(view, 0);
        list.actionMode.getMenu().performIdentifierAction(R.id.menu_edit, 0);
        Intent edit = Shadows.shadowOf(list).getNextStartedActivity();
        assertEquals(SaveSession.class.getName(), edit.getComponent().getClassName());
        // The -1 default makes a missing sessionId extra fail this check.
        assertEquals(((SavedChrono) view.getAdapter().getItem(0)).position, edit.getIntExtra("sessionId", -1));
    }

    @Test
    public void restoreOfAFileThatIsNotABackupReportsTheErrorAndAddsNothing() throws Exception {
        File file = File.createTempFile("notes", ".txt");
        Files.write(file.toPath(), "not xml".getBytes(StandardCharsets.UTF_8));
        SessionList list = Robolectric.buildActivity(SessionList.class).setup().get();
        Shadows.shadowOf(list).clickMenuItem(R.id.menu_restore);
        Intent open = Shadows.shadowOf(list).getNextStartedActivity();
        Shadows.shadowOf(list).receiveResult(open, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        ShadowLooper.idleMainLooper();
        // A file that is not a backup must give a toast starting with Error and add no session.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error: "));
        assertEquals(0, count("sessions"));
    }

    @Test
    public void backupThenRestoreAddsOnlyMissingDates() throws Exception {
        store(1000000L, "Old", "", "", chrono(0, 6500, 6000));
        int newer = store(2000000L, "New", "", "", chrono(1, 7000));
        SessionList list = Robolectric.buildActivity(SessionList.class).setup().get();
        Shadows.shadowOf(list).clickMenuItem(R.id.menu_backup);
        Intent create = Shadows.shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, create.getAction());
        File file = File.createTempFile("backup", ".xml");
        Shadows.shadowOf(list).receiveResult(create, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Idling runs anything posted to the main looper before the toast and the file are
        // checked.
        ShadowLooper.idleMainLooper();
        assertEquals(list.getString(R.string.backup_done), ShadowToast.getTextOfLatestToast());
        String xml = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertTrue(xml, xml.contains("<LapSplitTime>250</LapSplitTime>"));

        // Deletes only the newer session's sessions row, leaving its session_times rows, while the
        // activity is unaware, so the restore has exactly one session to add back.
        android.database.sqlite.SQLiteDatabase db = new app.chrono.DatabaseHelper(list, "bralabex", null, 9, 0).getWritableDatabase();
        db.execSQL("DELETE FROM sessions WHERE idsession = " + newer);
        db.close();
        Shadows.shadowOf(list).clickMenuItem(R.id.menu_restore);
        Intent open = Shadows.shadowOf(list).getNextStartedActivity();
        Shadows.shadowOf(list).receiveResult(open, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        ShadowLooper.idleMainLooper();
        // The older session is still present, so restoring adds just one: 2 rows, not 3, with the
        // re-added row keeping its timestamp and driver.
        assertEquals(list.getString(R.string.sessions_restored, 1), ShadowToast.getTextOfLatestToast());
        assertEquals(2, count("sessions"));
        assertEquals(1, count("sessions WHERE tsession = 2000000 AND driver = 'New'"));
        // The list reloads after the restore.
        assertEquals(2, ((ListView) list.findViewById(R.id.session_list)).getAdapter().getCount());
    }
}
