/*
 * Two public fields, a view and its WindowInsetsController. The constructor ignores both
 * arguments, so the fields stay null.
 */
package keyboard;

import android.view.View;
import android.view.WindowInsetsController;

/** Declaration only: the API 30 software keyboard controller built by DelegateHost's unreached kind 5 constructors. */
public class SoftwareKeyboardControllerImpl30 {
    public View mView;
    public WindowInsetsController mWindowInsetsController;

    public SoftwareKeyboardControllerImpl30(View view, int kind) {
    }
}
