package M;

import android.view.View;
import android.view.WindowInsetsController;

/** Declaration only: the API 30 software keyboard controller built by DelegateHost's unreached kind 5 constructors. */
public class v_2 {
    public View k;
    public WindowInsetsController l;

    public v_2(View view, int kind) {
    }
}
