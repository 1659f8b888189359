/*
 * Caches the LabelCard TextView of an inflated row, so TimeListAdapter binds each time without a
 * fresh lookup.
 */
package app.laps;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import it.bralabex.zchron.R;

public final class LabelViewHolder extends RecyclerView.ViewHolder {
    public final TextView label;

    public LabelViewHolder(View itemView) {
        super(itemView);
        this.label = itemView.findViewById(R.id.LabelCard);
    }
}
