/*
 * Starts the countdown in a dialog. It hides the start button, attaches a DatabaseAccess listener
 * to the shared CountdownState, and resets both the counter text and the remaining count to the
 * full seconds. It then schedules the state's tick on the state's own handler, once at once and
 * then once per second.
 */
package app.chrono2;

import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.countdown.CountdownState;
import app.database.DatabaseAccess;
import app.sync.SyncRunnable;

/** Listener for the button starting the countdown. */
public final class CountdownClickListener implements View.OnClickListener {
    public final CountdownDialogFragment owner;
    public final Button btnStart;
    public final CountdownState counter;
    public final AlertDialog dialog;

    public CountdownClickListener(
        CountdownDialogFragment owner, Button btnStart, CountdownState counter, AlertDialog dialog) {
        this.owner = owner;
        this.btnStart = btnStart;
        this.counter = counter;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        btnStart.setVisibility(View.GONE);
        DatabaseAccess listener = new DatabaseAccess(owner, dialog, 29, false);
        CountdownState counter = this.counter;
        counter.listener = listener;
        Handler handler = counter.handler;
        SyncRunnable tick = counter.tick;
        // Pending ticks are removed first, so an earlier schedule cannot run alongside the new
        // one.
        handler.removeCallbacks(tick);
        int seconds = counter.seconds;
        String text = Integer.toString(seconds);
        TextView textView = counter.textView;
        textView.setText(text);
        textView.setVisibility(View.VISIBLE);
        counter.remaining = seconds;
        // This immediate tick plus the loop below posts seconds + 1 ticks in all. For 3 seconds,
        // ticks run at 0, 1000, 2000 and 3000 ms; with 0 seconds, only the immediate tick is
        // posted.
        handler.post(tick);
        // one tick per second until the countdown ends
        for (int i = 1; i <= seconds; i++) {
            handler.postDelayed(tick, i * 1000L);
        }
    }
}
