/*
 * Caches, per button view id, the label and icon last applied to a chrono page's buttons, so
 * setTextState and setIconState touch a view only when the value changes. The enabled flag is
 * reapplied on every call. Both methods need holder set to a ChronoViewHolder and textIds or
 * iconIds created first.
 */
package state;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import holders.ChronoViewHolder;

/**
 * Display state of a chrono page: its views, whether the controls are collapsed, and the label
 * and icon last set on the start/stop and reset buttons (by view id).
 */
public final class ViewState {
    public final int kind;
    /**
     * Held as Object and cast to ChronoViewHolder on each call, so any other type throws
     * ClassCastException there.
     */
    public Object holder;
    public SparseArray<Integer> textIds;
    public SparseArray<Integer> iconIds;
    public boolean collapsed;

    public ViewState(int kind) {
        this.kind = kind;
    }

    /** Label and enabled state of the start/stop buttons (toggle and secondary). */
    public final void setTextState(int stringId, boolean enabled) {
        ChronoViewHolder views = (ChronoViewHolder) holder;
        View[] buttons = {views.toggleButton(), views.secondaryButton};
        for (View button : buttons) {
            if (button == null) {
                continue;
            }
            // A null entry means no label was set for this view yet, so the first call always
            // writes. With 5 cached and stringId 5, the comparison unboxes to equal and setText is
            // skipped.
            Integer shown = textIds.get(button.getId());
            if (button instanceof TextView && (shown == null || shown != stringId)) {
                ((TextView) button).setText(stringId);
                textIds.put(button.getId(), stringId);
            }
            button.setEnabled(enabled);
        }
    }

    /** Icon and enabled state of the stop and reset buttons. */
    public final void setIconState(int drawable, boolean enabled) {
        ChronoViewHolder views = (ChronoViewHolder) holder;
        View[] buttons = {views.stopButton(), views.resetButton()};
        for (View button : buttons) {
            if (button == null) {
                continue;
            }
            // Same caching as setTextState, keyed by view id, but storing the drawable resource
            // last passed to setImageResource.
            Integer shown = iconIds.get(button.getId());
            if (button instanceof ImageView && (shown == null || shown != drawable)) {
                ((ImageView) button).setImageResource(drawable);
                iconIds.put(button.getId(), drawable);
            }
            button.setEnabled(enabled);
        }
    }
}
