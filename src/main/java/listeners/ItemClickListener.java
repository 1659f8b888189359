/*
 * Toggles a lap row in the selection of the chrono page held in target, which must be a
 * ChronoFragment. Removing a row restores its colours by rebinding it, and ends the action mode
 * once the selection is empty. Adding a row paints the selected colours. In both cases that keep
 * the mode open, the action mode is invalidated so its menu is rebuilt.
 */
package listeners;

import android.view.View;
import android.widget.AdapterView;

import app.chrono2.ChronoFragment;

/**
 * Kind 2: a tap on a lap row of a chrono page. While the lap action mode is open the row is added
 * to or taken from the selection; outside it nothing happens.
 */
public final class ItemClickListener implements AdapterView.OnItemClickListener {
    public final Object target;
    public final int kind;

    public ItemClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ChronoFragment fragment = (ChronoFragment) target;
        if (fragment.actionMode == null || fragment.selectedLaps == null) {
            return;
        }
        if (fragment.selectedLaps.contains(position)) {
            fragment.selectedLaps.remove(Integer.valueOf(position));
            // Binding the row again gives it its normal colours.
            parent.getAdapter().getView(position, view, parent);
            if (fragment.selectedLaps.isEmpty()) {
                fragment.finishActionMode();
                return;
            }
        } else {
            fragment.selectedLaps.add(position);
            ChronoFragment.applyTextColors(fragment, view);
        }
        // Reached after every add, and after a removal that leaves rows selected.
        fragment.actionMode.invalidate();
    }
}
