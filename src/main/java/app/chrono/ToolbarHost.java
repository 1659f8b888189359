package app.chrono;

import android.view.Window;

import widget.ToolbarInternals;

/** Declaration only: AppCompat's ToolbarActionBar (its toolbar and window callback), read by ChronoStore's unreached menu callbacks. */
public class ToolbarHost {
    public ToolbarInternals mToolbar;
    public Window.Callback mWindowCallback;
}
