package appui;

import android.view.Window;

import androidx.appcompat.widget.DecorToolbar;

/** Declaration only: the toolbar action bar's decor toolbar and window callback, read by the unreached menu callback in TaggedDelegate. */
public class ToolbarActivity {
    public DecorToolbar toolbarDecor;
    public Window.Callback windowCallback;
}
