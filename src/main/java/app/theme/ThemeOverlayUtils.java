package app.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import app.view.ThemeWrapper;

public abstract class ThemeOverlayUtils {
    public static final int[] themeAttrs = {android.R.attr.theme, 2130969750};
    public static final int[] overlayAttrs = {2130969364};

    public static Context wrapWithOverlay(
            Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {

        // Look for a theme overlay.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, overlayAttrs, defStyleAttr, defStyleRes);
        int themeOverlayId = typedArray.getResourceId(0, 0);
        typedArray.recycle();

        boolean wrappedWithSameOverlay = context instanceof ThemeWrapper &&
                ((ThemeWrapper) context).themeResource == themeOverlayId;

        if (themeOverlayId != 0 && !wrappedWithSameOverlay) {
            ThemeWrapper wrapper = new ThemeWrapper(context, themeOverlayId);

            // Read the theme attributes from the original context.
            typedArray = context.obtainStyledAttributes(attrs, themeAttrs);
            int themeId = typedArray.getResourceId(0, 0);
            int overlayThemeId = typedArray.getResourceId(1, 0);
            typedArray.recycle();

            // If the theme overlay has a different theme set it now.
            int finalOverlayThemeId = themeId != 0 ? themeId : overlayThemeId;
            if (finalOverlayThemeId != 0) {
                wrapper.getTheme().applyStyle(finalOverlayThemeId, true);
            }
            return wrapper;
        }
        return context;
    }
}
