package entries;

import android.graphics.drawable.Drawable;

/**
 * Immutable entry pairing an id and title with an icon and a tint.
 */
public final class IconEntry extends Entry {
    public final String title;
    public final Drawable icon;
    public final int id;
    public final int tint;

    public IconEntry(int id, String title, Drawable icon, int tint) {
        super();
        this.title = title;
        this.icon = icon;
        this.id = id;
        this.tint = tint;
    }
}
