/*
 * Gives each TextView in a view tree a bundled font chosen by its current style. Bold maps to
 * Bold, italic to Italic, and anything else to Light. Each style's typeface is loaded from assets
 * once and then reused from typefaceCache.
 */
package app.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;

public abstract class FontHelper {

	public static final HashMap fontPaths = new HashMap();

	static {
		fontPaths.put("Light", "fonts/Roboto-Regular.ttf");
		fontPaths.put("Bold", "fonts/Roboto-Bold.ttf");
		fontPaths.put("Italic", "fonts/Roboto-LightItalic.ttf");
	}

	public static final HashMap typefaceCache = new HashMap();

	public static Typeface loadTypeface(Context context, Typeface oldTypeface) {
		String style = "Light";
		if (oldTypeface != null) {
			int typefaceStyle = oldTypeface.getStyle();
			// BOLD_ITALIC matches neither check, so it falls back to Light.
			if (typefaceStyle == Typeface.BOLD)
				style = "Bold";
			else if (typefaceStyle == Typeface.ITALIC)
				style = "Italic";
		}
		String fontpath = (String) fontPaths.get(style);
		// The cache is keyed by style name, so each of the three styles is created at most once.
		if (!typefaceCache.containsKey(style))
			typefaceCache.put(style, Typeface.createFromAsset(
					context.getAssets(), fontpath));
		return (Typeface) typefaceCache.get(style);
	}

	public static void applyFont(Context context, View v) {
		if (v instanceof ViewGroup) {
			// Recursion covers nested layouts, so one call on a root view reaches every
			// descendant.
			for (int i = 0; i < ((ViewGroup)v).getChildCount(); i++)
				applyFont(context, ((ViewGroup)v).getChildAt(i));
		} else if (v instanceof TextView)
			((TextView) v).setTypeface(loadTypeface(context, ((TextView) v)
					.getTypeface()));
		else if (v instanceof EditText)
			((TextView) v).setTypeface(loadTypeface(context, ((TextView) v)
					.getTypeface()));
	}

}
