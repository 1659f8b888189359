/*
 * Sends a click on a row to the holder's own item listener. It reports the row view, the row's
 * current adapter position and its item id, and passes null as the parent.
 */
package app.laps;

import android.view.View;

/**
 * Click on a holder's row, handed to the holder's item listener with the row's adapter position.
 */
public final class HolderClickListener implements View.OnClickListener {
    public final ClickableHolder holder;

    public HolderClickListener(ClickableHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        // The position is read when the click happens, so rows that have moved since binding
        // report where they are now. RecyclerView gives -1 (NO_POSITION) for a row that is being
        // removed.
        holder.listener.onItemClick(null, holder.itemView, holder.getAdapterPosition(), holder.getItemId());
    }
}
