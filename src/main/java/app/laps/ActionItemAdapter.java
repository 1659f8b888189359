/*
 * Binds items to rows inflated from dialog_list_item. onCreateViewHolder gives each holder the
 * itemClickListener current at that moment, and onBindViewHolder fills the label and icon from the
 * IconEntry at that position. The listener must be set before the RecyclerView creates holders,
 * because holders made earlier keep the one they got.
 */
package app.laps;

import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import entries.IconEntry;
import it.bralabex.zchron.R;

/**
 * Rows of the action sheet: one icon and title per menu item. A non-zero tint colours the
 * icon. A tap goes to itemClickListener with the row's position.
 */
public final class ActionItemAdapter extends RecyclerView.Adapter<IconTextHolder> {
    public final ArrayList<IconEntry> items;
    public AdapterView.OnItemClickListener itemClickListener;

    public ActionItemAdapter(ArrayList<IconEntry> items) {
        this.items = items;
    }

    @Override
    public final IconTextHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_list_item, parent, false);
        return new IconTextHolder(view, itemClickListener);
    }

    @Override
    public final void onBindViewHolder(IconTextHolder holder, int position) {
        IconEntry entry = items.get(position);
        holder.label.setText(entry.title);
        holder.icon.setImageDrawable(entry.icon);
        // Rows are recycled, so the else branch clears a colour filter left on this icon by a
        // tinted entry bound earlier.
        if (entry.tint != 0) {
            // SRC_IN keeps the icon's shape and replaces its colours with the tint.
            holder.icon.setColorFilter(entry.tint, PorterDuff.Mode.SRC_IN);
            holder.label.setTextColor(entry.tint);
        } else {
            holder.icon.clearColorFilter();
        }
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }
}
