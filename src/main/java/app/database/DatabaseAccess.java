/*
 * One class serves three callers, chosen by constructor. The (Context, kind) form builds a
 * DatabaseHelper and enables the SQL methods, the dialog form serves run, and the overlay form
 * serves create. Only the fields set by that constructor are filled, so a method of another role
 * meets null fields and throws NullPointerException. In the SQL role, open must come before the
 * inserts and queryColumn, and close ends the work; exists opens and closes by itself.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.Tracker;
import com.google.android.gms.vision.barcode.Barcode;

import java.util.ArrayList;
import java.util.Date;

import app.barcode.BarcodeGraphicTracker;
import app.chrono.DatabaseHelper;
import app.chrono2.BooleanCallback;
import app.chrono2.CountdownDialogFragment;
import it.bralabex.zchron.barcode.GraphicOverlay;

/**
 * Its role depends on kind: 28 is the app's SQLite access (open, close, the database field and
 * the inserts and queries below); 29 is the countdown's end (run: close the dialog and tell the
 * target fragment); 23 is the QR capture's tracker factory (one tracker per barcode).
 */
public final class DatabaseAccess implements Runnable, MultiProcessor.Factory<Barcode> {
    public final int kind;
    public DatabaseHelper helper;
    /**
     * Null until open runs, so the inserts and queries need open first.
     */
    public SQLiteDatabase database;
    public CountdownDialogFragment owner;
    public DialogInterface dialog;
    public GraphicOverlay overlay;
    public Context context;

    public DatabaseAccess(Context context, int kind) {
        this.kind = kind;
        this.helper = new DatabaseHelper(context, "bralabex", null, 9, 0);
    }

    public DatabaseAccess(CountdownDialogFragment owner, DialogInterface dialog, int kind, boolean unused) {
        this.kind = kind;
        this.owner = owner;
        this.dialog = dialog;
    }

    public DatabaseAccess(GraphicOverlay overlay, Context context, int kind) {
        this.kind = kind;
        this.overlay = overlay;
        this.context = context;
    }

    public final void open() {
        // On first use this runs DatabaseHelper.onCreate; when the stored version is below 9 it
        // runs onUpgrade.
        database = helper.getWritableDatabase();
    }

    public final void close() {
        // Closing the helper closes database as well; the field still holds the closed object
        // until the next open.
        helper.close();
    }

    /**
     * Adds one row to chrono_time. Nothing is replaced, so inserting the same lap twice leaves two
     * rows.
     */
    public final void insertTime(int idgroup, int idchrono, int lap, long time) {
        ContentValues values = new ContentValues();
        values.put("idgroup", idgroup);
        values.put("idchrono", idchrono);
        values.put("lap", lap);
        values.put("time", time);
        database.insert("chrono_time", null, values);
    }

    /**
     * Adds one split row to chrono_subtime, with nsubtime numbering the split within its lap;
     * duplicates are stored as new rows.
     */
    public final void insertSubtime(int idgroup, int idchrono, int lap, int nsubtime, long time) {
        ContentValues values = new ContentValues();
        values.put("idgroup", idgroup);
        values.put("idchrono", idchrono);
        values.put("lap", lap);
        values.put("nsubtime", nsubtime);
        values.put("time", time);
        database.insert("chrono_subtime", null, values);
    }

    /** Every value of one column of a table. */
    public final String[] queryColumn(String column, String table) {
        ArrayList<String> list = new ArrayList<>();
        Cursor cursor = database.query(table, new String[]{column}, null, null, null, null, null);
        while (cursor.moveToNext()) {
            list.add(cursor.getString(0));
        }
        cursor.close();
        return list.toArray(new String[0]);
    }

    /** Whether a saved session has this date; opens and closes the database itself. */
    public final boolean exists(Date date) {
        // The final close shuts the helper, so a database a caller opened earlier on this helper
        // is closed too.
        open();
        // Matched on the exact millisecond value: a Date of 1000 ms matches only tsession 1000.
        Cursor cursor = database.query("sessions", new String[]{"idsession"}, "tsession = ?",
                new String[]{Long.toString(date.getTime())}, null, null, null);
        boolean found = cursor.moveToFirst();
        cursor.close();
        close();
        return found;
    }

    @Override
    public final Tracker<Barcode> create(Barcode barcode) {
        // A fresh tracker, each with its own graphic, for every barcode the MultiProcessor
        // reports.
        return new BarcodeGraphicTracker(overlay);
    }

    @Override
    public final void run() {
        // The dialog is dismissed before answering. When there is no target fragment, no answer is
        // given.
        dialog.dismiss();
        BooleanCallback target = (BooleanCallback) owner.getTargetFragment();
        if (target != null) {
            target.onResult(true);
        }
    }
}
