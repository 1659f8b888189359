/*
 * Two public fields, a decor toolbar and a window callback, and no behaviour; both stay null until
 * set elsewhere.
 */
package appui;

import android.view.Window;

import androidx.appcompat.widget.DecorToolbar;

/** Declaration only: AppCompat's ToolbarActionBar (package-private there), its decor toolbar and window callback, read by the unreached menu callback in TaggedDelegate. */
public class ToolbarActionBar {
    public DecorToolbar mDecorToolbar;
    public Window.Callback mWindowCallback;
}
