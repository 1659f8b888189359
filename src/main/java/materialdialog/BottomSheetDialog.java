/*
 * Fields for the sheet view, its behaviour with a raw list of callbacks, and an edge-to-edge
 * callback, plus an abstract getWindow.
 */
package materialdialog;

import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.core.view.WindowInsetsCompat;

import java.util.ArrayList;

/** Declaration only: the private edge-to-edge callback and sheet behaviour of Material's BottomSheetDialog, read by TaggedDelegate's unreached insets listener. */
public abstract class BottomSheetDialog {
    public EdgeToEdgeCallback edgeToEdgeCallback;
    public BottomSheetBehavior behavior;
    public FrameLayout bottomSheet;

    public abstract Window getWindow();

    public static class BottomSheetBehavior {
        public ArrayList callbacks;
    }

    public static class EdgeToEdgeCallback {
        /**
         * The constructor and setWindow take their arguments and do nothing with them.
         */
        public EdgeToEdgeCallback(View bottomSheet, WindowInsetsCompat insets) {
        }

        public void setWindow(Window window) {
        }
    }
}
