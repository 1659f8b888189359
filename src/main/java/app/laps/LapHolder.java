package app.laps;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import it.bralabex.zchron.R;

/**
 * Holder for both overview layouts, default and bottom. The adapter shows divider only where a
 * bottom entry follows a plain one.
 */
public final class LapHolder extends ClickableHolder {
    public final ImageView icon;
    public final TextView title;
    public final TextView count;
    public final View divider;

    public LapHolder(View itemView, AdapterView.OnItemClickListener listener) {
        super(itemView, listener);
        this.icon = itemView.findViewById(R.id.lap_list_item_icon);
        this.title = itemView.findViewById(R.id.list_item_lap_title);
        this.count = itemView.findViewById(R.id.lap_count_text_view);
        this.divider = itemView.findViewById(R.id.hidden_timer_divider);
    }
}
