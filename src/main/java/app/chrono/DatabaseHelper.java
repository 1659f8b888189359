/*
 * Defines the schema of the app's database. onCreate makes the four chrono_ tables keyed by
 * idgroup and idchrono, the name-suggestion table and the three session tables. session_times and
 * session_subtimes link back to sessions by idsession. onUpgrade reruns onCreate, and since every
 * statement says IF NOT EXISTS, existing tables keep their rows and only missing tables are added.
 */
package app.chrono;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's SQLite file ("bralabex", version 9): the chrono store's tables, the name suggestions
 * and the saved sessions.
 */
public final class DatabaseHelper extends SQLiteOpenHelper {
    public final int kind;

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, int kind) {
        super(context, name, factory, version);
        this.kind = kind;
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS chrono_group (idgroup INTEGER, name TEXT, nchronos INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS chrono_name (idgroup INTEGER, idchrono INTEGER, name TEXT, chrono_order INTEGER, status INTEGER, start_time INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS chrono_time (idgroup INTEGER, idchrono INTEGER, lap INTEGER, time INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS chrono_subtime (idgroup INTEGER, idchrono INTEGER, lap INTEGER, nsubtime INTEGER, time INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS chrono_name_suggest (name TEXT)");
        // Only sessions has a primary key. AUTOINCREMENT gives each new session an idsession above
        // any used before, so ids of removed sessions are not reused.
        db.execSQL("CREATE TABLE IF NOT EXISTS sessions (idsession INTEGER PRIMARY KEY AUTOINCREMENT, tsession INTEGER, driver TEXT, track TEXT, notes TEXT, type INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS session_times (idsession INTEGER, lap INTEGER, time INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS session_subtimes (idsession INTEGER, lap INTEGER, nsubtime INTEGER, time INTEGER)");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }
}
