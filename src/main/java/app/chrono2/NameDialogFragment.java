/*
 * Shows a dialog for naming a chrono. The field is prefilled from the "name" argument and offers
 * autocomplete suggestions read from the chrono_name_suggest table. saveName stores a non-empty
 * name as a new suggestion when it is not already listed, then passes the name, or null, to the
 * target fragment's onNameSelected. The keyboard's done action reaches saveName through
 * EditorActionListener; the OK and cancel buttons use DialogOkListener and ClickHandler.
 */
package app.chrono2;

import android.app.Dialog;
import android.os.Bundle;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.database.DatabaseAccess;
import app.listeners.ClickHandler;
import it.bralabex.zchron.R;
import laps.DialogOkListener;
import listeners.ViewClickListener;
import runnables.FocusRunnable;
import app.util.AppUtils;

public class NameDialogFragment extends DialogFragment {

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(2131492922,
                null, false);

        TextInputLayout inputLayout = view.findViewById(R.id.textInputLayout);

        // The hint follows AppUtils.nameHintMode: 1 and 2 each pick their own string, and any
        // other value picks the event-name hint.
        switch (AppUtils.nameHintMode) {
            case 1:
                inputLayout.setHint(getString(R.string.hint_name));
                break;
            case 2:
                inputLayout.setHint(getString(R.string.hint_name_full));
                break;
            default:
                inputLayout.setHint(getString(R.string.hint_event_name));
                break;
        }

        AutoCompleteTextView input = view.findViewById(R.id.name);
        input.setText(getArguments().getString("name"));
        // The database is opened only to read the suggestion list and is closed before the dialog
        // is built.
        DatabaseAccess dbAccess = new DatabaseAccess(getActivity(), 28);
        dbAccess.open();
        String[] names = dbAccess.queryColumn("name", "chrono_name_suggest");
        dbAccess.close();
        input.setAdapter(new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_dropdown_item_1line, names));
        input.setOnEditorActionListener(new EditorActionListener(this, input));
        input.post(new FocusRunnable(this, input, 7));
        ImageButton hintButton = view.findViewById(R.id.hintButton);
        hintButton.setOnClickListener(new ViewClickListener(this, 6));

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.chrono_name);
        builder.setView(view);
        // The back key and taps outside the dialog do not cancel it.
        builder.setCancelable(false);
        builder.setPositiveButton(android.R.string.ok, new DialogOkListener(this, input, 2));
        builder.setNegativeButton(android.R.string.cancel, new ClickHandler(this, 6));
        return builder.create();
    }

    public final void saveName(String name, boolean saving) {
        // An empty name becomes null, so it is neither stored nor passed on as text; the listener
        // is still called, with null.
        if (AppUtils.isEmpty(name)) {
            name = null;
        }
        if (name != null) {
            DatabaseAccess dbAccess = new DatabaseAccess(getActivity(), 28);
            dbAccess.open();
            String[] names = dbAccess.queryColumn("name", "chrono_name_suggest");
            List<String> list = new ArrayList<>(Arrays.asList(names));

            // The check runs against the whole stored list before inserting; contains compares
            // exactly, so names that differ only in case are both stored.
            if (!list.contains(name)) {
                ContentValues values = new ContentValues();
                values.put("name", name);
                ((SQLiteDatabase) dbAccess.database).insert("chrono_name_suggest", null, values);
            }
            dbAccess.close();
        }
        // No call is made when there is no target fragment.
        NameSelectedListener listener = (NameSelectedListener) getTargetFragment();
        if (listener != null) {
            listener.onNameSelected(name, saving);
        }
    }
}
