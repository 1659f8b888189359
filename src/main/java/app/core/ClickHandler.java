/*
 * Dialog button listener that shows a short toast and then passes a mode 9 SessionTask, built from
 * the manager, the path segments and the session view, to SettingsChangeListener.execute.
 */
package app.core;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import app.fragment.callback.SettingsChangeListener;
import app.tasks.SessionTask;

import java.util.List;

public final class ClickHandler implements DialogInterface.OnClickListener {
    public final SessionManager manager;
    public final Context context;
    public final List pathSegments;
    public final SessionView view;

    public ClickHandler(SessionManager manager, Context context, List pathSegments, SessionView view) {
        this.manager = manager;
        this.context = context;
        this.pathSegments = pathSegments;
        this.view = view;

    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The same toast and task follow whichever button was pressed, since which is not read.
        Toast.makeText(context, 2131886461, Toast.LENGTH_SHORT).show();
        SettingsChangeListener.execute(new SessionTask(manager, pathSegments, view, context, 9));
    }
}
