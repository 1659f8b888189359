package app.chrono2;

import android.app.Dialog;
import android.os.BaseBundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import app.countdown.CountdownState;
import app.laps.DialogActionListener;
import app.ui.FontHelper;
import app.util.AppUtils;
import it.bralabex.zchron.R;

/**
 * Dialog with a countdown, started by its button.
 */
public class CountdownDialogFragment extends e0.l_2 {
    @Override
    public final Dialog i0() {
        View layout = LayoutInflater.from(t())
            .inflate(R.layout.fragment_countdown, null);
        FontHelper.applyFont(t(), layout);

        Button btn = (Button) layout.findViewById(R.id.buttonCountdown);
        TextView textCounter = (TextView) layout.findViewById(R.id.textCountdown);
        CountdownState state = new CountdownState(textCounter);

        F1.e_2 dialogBuilder = new F1.e_2(t());
        dialogBuilder.l(android.R.string.cancel,
                        new DialogActionListener(this, state, 3));
        // The arguments bundle may be absent, in which case the dialog has no title.
        BaseBundle args = n;
        String title = args != null ? args.getString("arg_title") : null;
        f.f_2 params = (f.f_2) dialogBuilder.j;
        params.d = title;
        params.p = layout;
        // The dialog is built before the start listener is attached, because that listener needs a
        // reference to it.
        f.j_2 dialog = dialogBuilder.e();
        if (AppUtils.flagSecure) {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // The countdown only begins on this click; opening the dialog shows the button alone.
        btn.setOnClickListener(new CountdownClickListener(this, btn, state, dialog));
        return dialog;
    }
}
