package app.core;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import app.fragment.callback.SettingsChangeListener;
import app.tasks.SessionTask;

import java.util.List;

public final class ClickHandler implements DialogInterface.OnClickListener {
    public final SessionManager owner;
    public final Context context;
    public final List entries;
    public final SessionView listener;

    public ClickHandler(SessionManager owner, Context context, List entries, SessionView listener) {
        this.owner = owner;
        this.context = context;
        this.entries = entries;
        this.listener = listener;

    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Toast.makeText(context, 2131886461, Toast.LENGTH_SHORT).show();
        SettingsChangeListener.execute(new SessionTask(owner, entries, listener, context, 9));
    }
}
