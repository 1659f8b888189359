/*
 * Looks up the save screen's label field, name field and type spinner on the SaveSession activity
 * held in host, and creates the DatabaseAccess the first time it is asked for. Each getter casts
 * host to SaveSession, so host must be assigned before use. While host is null, every view getter
 * fails with a NullPointerException.
 */
package binding;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import app.database.DatabaseAccess;

import it.bralabex.zchron.R;
import it.bralabex.zchron.activities.SaveSession;

/**
 * The views of the SaveSession screen, each looked up on first use and kept, and the screen's
 * database access.
 */
public final class SaveSessionViews {
    public Object host;
    public View dateView;
    public View timeView;
    public View titleView;
    public View fastestView;
    public View totalView;
    public View lapCountView;
    public View notesView;
    public EditText labelField;
    public EditText nameField;
    public Spinner spinner;
    public DatabaseAccess database;

    /**
     * kind is not stored and host is left null; the caller must set host itself.
     */
    public SaveSessionViews(int kind) {
    }

    public final DatabaseAccess getDatabase() {
        if (database == null)
            database = new DatabaseAccess((SaveSession) host, 28);
        return database;
    }

    public final EditText getLabelField() {
        if (labelField == null)
            labelField = ((SaveSession) host).findViewById(R.id.save_label);
        return labelField;
    }

    public final EditText getNameField() {
        if (nameField == null)
            nameField = ((SaveSession) host).findViewById(R.id.save_name);
        return nameField;
    }

    public final Spinner getSpinner() {
        if (spinner == null)
            spinner = ((SaveSession) host).findViewById(R.id.save_type);
        return spinner;
    }
}
