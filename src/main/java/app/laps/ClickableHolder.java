/*
 * Base holder for ItemListAdapter rows: when a listener is given, it hands this holder to a
 * HolderClickListener on the item view; with null, no click listener is set.
 */
package app.laps;

import android.view.View;
import android.widget.AdapterView;

import androidx.recyclerview.widget.RecyclerView;

public abstract class ClickableHolder extends RecyclerView.ViewHolder {
    public final AdapterView.OnItemClickListener listener;

    public ClickableHolder(View itemView, AdapterView.OnItemClickListener listener) {
        super(itemView);
        this.listener = listener;
        if (listener != null) {
            itemView.setOnClickListener(new HolderClickListener(this));
        }
    }
}
