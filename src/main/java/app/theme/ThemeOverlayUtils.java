/*
 * Theme-overlay helpers: two attribute arrays for theme and overlay lookup, and a method that
 * wraps a context with MaterialThemeOverlay using the given style defaults.
 */
package app.theme;

import it.bralabex.zchron.R;
import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.theme.overlay.MaterialThemeOverlay;

public abstract class ThemeOverlayUtils {
    /**
     * The framework theme attribute is listed first, then the app's own.
     */
    public static final int[] themeAttrs = {android.R.attr.theme, R.attr.theme};
    public static final int[] overlayAttrs = {R.attr.materialThemeOverlay};

    public static Context wrapWithOverlay(
            Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {

        return MaterialThemeOverlay.wrap(context, attrs, defStyleAttr, defStyleRes);
    }
}
