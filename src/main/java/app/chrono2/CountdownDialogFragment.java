/*
 * Builds the countdown dialog. It inflates the layout, applies the app font, and creates one
 * CountdownState around the counter text view, which is shared by the cancel button's listener and
 * the start button's listener. The title comes from the arg_title argument, and the window keeps
 * the screen on when the app setting asks for it. Nothing is scheduled until the start button is
 * clicked.
 */
package app.chrono2;

import android.app.Dialog;
import android.os.Bundle;
import android.os.BaseBundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.countdown.CountdownState;
import app.laps.DialogActionListener;
import app.ui.FontHelper;
import app.util.AppUtils;
import it.bralabex.zchron.R;

/**
 * Dialog with a countdown, started by its button.
 */
public class CountdownDialogFragment extends DialogFragment {
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        View layout = LayoutInflater.from(getActivity())
            .inflate(R.layout.fragment_countdown, null);
        FontHelper.applyFont(getActivity(), layout);

        Button startButton = (Button) layout.findViewById(R.id.buttonCountdown);
        TextView textCounter = (TextView) layout.findViewById(R.id.textCountdown);
        CountdownState state = new CountdownState(textCounter);

        MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(getActivity());
        dialogBuilder.setNegativeButton(android.R.string.cancel,
                        new DialogActionListener(this, state, 3));
        BaseBundle args = getArguments();
        // Without arguments, or without that key, the title is null.
        String title = args != null ? args.getString("arg_title") : null;
        dialogBuilder.setTitle(title);
        dialogBuilder.setView(layout);
        AlertDialog dialog = dialogBuilder.create();
        // The setting is read only once, when the dialog is created. The flag goes on the window
        // before the dialog is returned.
        if (AppUtils.keepScreenOn) {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // The start listener needs the created dialog, so it is attached only after create().
        startButton.setOnClickListener(new CountdownClickListener(this, startButton, state, dialog));
        return dialog;
    }
}
