/*
 * Gives one place to parse HTML text into a Spanned using Html's legacy parsing mode.
 */
package app.text;

import android.text.Html;
import android.text.Spanned;

/**
 * Html.fromHtml with the legacy mode (API 24 and later).
 */
public final class HtmlHelper {
    public static Spanned fromHtml(String source) {
        return Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY);
    }
}
