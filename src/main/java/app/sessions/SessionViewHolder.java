/*
 * Caches the views of one saved-session row. nameView(), labelView() and iconView() each call
 * findViewById once and store the result in their public field. The other view fields have no
 * getter, so they stay null until they are assigned directly.
 */
package app.sessions;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import it.bralabex.zchron.R;

/**
 * The views of one saved-session row, each looked up on first use and kept.
 */
public final class SessionViewHolder {
    /**
     * The inflated row. All lookups search under this view, so it has to be the row layout that
     * holds these ids.
     */
    public final View rootView;
    public TextView titleView;
    public TextView dateView;
    public TextView nameView;
    public TextView labelView;
    public ImageView iconView;
    public View nameIcon;
    public View labelIcon;
    public View selectedIcon;
    public TextView lapCountView;
    public TextView totalView;
    public TextView bestView;

    public SessionViewHolder(View rootView) {
        this.rootView = rootView;
    }

    public final TextView nameView() {
        // A null field means the view has not been looked up yet. If the id is missing from the
        // row, findViewById returns null, so the lookup repeats on every call and the getter
        // returns null.
        if (nameView == null)
            nameView = rootView.findViewById(R.id.session_name_text);
        return nameView;
    }

    public final TextView labelView() {
        if (labelView == null)
            labelView = rootView.findViewById(R.id.session_label_text);
        return labelView;
    }

    public final ImageView iconView() {
        if (iconView == null)
            iconView = rootView.findViewById(R.id.session_type_icon);
        return iconView;
    }
}
