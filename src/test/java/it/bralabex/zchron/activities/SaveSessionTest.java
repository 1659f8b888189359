/*
 * Saves chronos through SaveSession and checks the stored rows, with helpers that other tests
 * reuse to build chronos with laps, store a session directly and count rows. Each chrono passed in
 * gets its own SaveSession screen: saving one starts the next, and the first finishes with
 * RESULT_OK only after the last has returned. Counts read the app's SQLite database through its
 * helper directly, not through the screens.
 */
package it.bralabex.zchron.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcelable;
import android.widget.EditText;
import android.widget.Spinner;
import com.google.android.material.textfield.TextInputLayout;
import app.chrono.Chrono;
import app.chrono.DatabaseHelper;
import app.chrono.Lap;
import app.chrono.SavedChrono;
import app.database.DatabaseAccess;
import app.signature.TaggedDelegate;
import it.bralabex.zchron.R;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SaveSessionTest {

    /** Laps recorded as the chrono page records them; the first lap gets two splits. */
    static Chrono chrono(int position, long... laps) {
        return laps(new Chrono(position), laps);
    }

    /**
     * Records each value in laps as one lap: start, set pendingStart to startTime plus the lap
     * length, record, then mark stopped so the next pass starts again. Only the first lap gets
     * splits of 100 and 250, so a chrono adds two subtime rows whatever its lap count.
     */
    static Chrono laps(Chrono chrono, long... laps) {
        for (int i = 0; i < laps.length; i++) {
            chrono.start();
            if (i == 0) {
                chrono.currentLap = new Lap();
                chrono.currentLap.subtimes.add(100L);
                chrono.currentLap.subtimes.add(250L);
            }
            chrono.pendingStart = chrono.startTime + laps[i];
            chrono.recordLap();
            chrono.state = Chrono.STATE_STOPPED;
        }
        return chrono;
    }

    /** Stores a session of the chrono's laps the way SaveSession does; returns its id. */
    static int store(long date, String label, String name, String note, Chrono chrono) {
        SavedChrono session = new SavedChrono();
        session.savedDate = new Date(date);
        session.laps = new ArrayList<>(chrono.laps);
        session.recalculate();
        session.setLabel(label);
        session.savedName = name;
        session.savedNote = note;
        new TaggedDelegate(new DatabaseAccess(RuntimeEnvironment.getApplication(), 28), 18).saveSession(session);
        // The new session's id is taken as the largest idsession, which holds while ids grow with
        // each insert.
        return (int) query("SELECT MAX(idsession) FROM sessions");
    }

    /**
     * Counts rows in table; callers may append a WHERE clause to the name.
     */
    static long count(String table) {
        return query("SELECT COUNT(*) FROM " + table);
    }

    /**
     * Returns the first column of the first row for sql, opening and closing the database on each
     * call.
     */
    static long query(String sql) {
        Context context = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = new DatabaseHelper(context, "bralabex", null, 9, 0).getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();
        long n = cursor.getLong(0);
        cursor.close();
        db.close();
        return n;
    }

    /**
     * Two chronos, at positions 0 and 3, give two screens; the first is given a type, time, date,
     * label and name.
     */
    @Test
    public void savesEachChronoOnItsOwnScreenAndReturnsOk() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SaveSession.class);
        intent.putExtra("chronosData", new Parcelable[] {chrono(0, 6500, 6000), chrono(3, 7000)});
        SaveSession first = Robolectric.buildActivity(SaveSession.class, intent).setup().get();

        ((Spinner) first.findViewById(R.id.save_type)).setSelection(3);
        ShadowLooper.idleMainLooper();
        // Type 3 changes the label field's hint to Athlete, while the name hint stays the default.
        assertEquals("Athlete", ((TextInputLayout) first.findViewById(R.id.label_layout)).getHint().toString());
        assertEquals(first.getString(R.string.hint_session_name), ((TextInputLayout) first.findViewById(R.id.name_layout)).getHint().toString());
        // Picker dialogs are answered by calling their callbacks directly: 7:30 for the time and
        // 15 January 2020 for the date, whose month is zero-based.
        first.findViewById(R.id.save_time).performClick();
        ShadowLooper.idleMainLooper();
        ((SaveSession.TimePickerFragment) first.getSupportFragmentManager().findFragmentByTag("timePicker")).onTimeSet(null, 7, 30);
        first.findViewById(R.id.save_date).performClick();
        ShadowLooper.idleMainLooper();
        ((SaveSession.DatePickerFragment) first.getSupportFragmentManager().findFragmentByTag("datePicker")).onDateSet(null, 2020, 0, 15);
        ((EditText) first.findViewById(R.id.save_label)).setText(" Anna ");
        ((EditText) first.findViewById(R.id.save_name)).setText("Monza");
        // The label is stored trimmed, as the first row's driver column shows.
        Shadows.shadowOf(first).clickMenuItem(R.id.menu_save);
        assertEquals(first.getString(R.string.session_saved), ShadowToast.getTextOfLatestToast());

        Intent next = Shadows.shadowOf(first).getNextStartedActivity();
        // The next screen is started with requestCode 1 in its extras.
        assertEquals(1, next.getIntExtra("requestCode", 0));
        SaveSession second = Robolectric.buildActivity(SaveSession.class, next).setup().get();
        Shadows.shadowOf(second).clickMenuItem(R.id.menu_save);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(second).getResultCode());
        // Only after the second screen's result is fed back does the first finish with RESULT_OK.
        Shadows.shadowOf(first).receiveResult(next, Activity.RESULT_OK, null);
        assertTrue(first.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(first).getResultCode());

        // Three laps give three session_times rows, and the two first laps give two splits each,
        // so four subtime rows.
        assertEquals(2, count("sessions"));
        assertEquals(3, count("session_times"));
        assertEquals(4, count("session_subtimes"));
        SQLiteDatabase db = new DatabaseHelper(first, "bralabex", null, 9, 0).getReadableDatabase();
        Cursor c = db.rawQuery("SELECT driver, track, type, tsession FROM sessions ORDER BY idsession", null);
        c.moveToFirst();
        assertEquals("Anna", c.getString(0));
        assertEquals("Monza", c.getString(1));
        // type holds the chosen type 3, and tsession holds the chosen date and time in
        // milliseconds.
        assertEquals(3, c.getInt(2));
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(c.getLong(3));
        assertEquals(2020, date.get(Calendar.YEAR));
        assertEquals(7, date.get(Calendar.HOUR_OF_DAY));
        c.close();
        db.close();
    }
}
