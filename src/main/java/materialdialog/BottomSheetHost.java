package materialdialog;

import android.content.Context;
import android.view.Window;

import androidx.core.view.WindowInsetsCompat;

import java.util.ArrayList;

/** Declaration only: Material's BottomSheetDialog (its insets callback and sheet behaviour), read by TaggedDelegate's unreached insets listener. */
public abstract class BottomSheetHost {
    public BottomSheetInsets insetsCallback;
    public Behavior behavior;
    public Context context;

    public abstract Window getWindow();

    public static class Behavior {
        public ArrayList callbacks;
    }

    public static class BottomSheetInsets {
        public BottomSheetInsets(Context context, WindowInsetsCompat insets) {
        }

        public void attachToWindow(Window window) {
        }
    }
}
