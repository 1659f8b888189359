package app.laps;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import it.bralabex.zchron.R;

/**
 * Holder for a stats row. All five views are looked up once; difference reads lap_diff_text and lapCount
 * reads split_diff_text.
 */
public final class StatsHolder extends RecyclerView.ViewHolder {
    public final TextView title;
    public final TextView subtitle;
    public final TextView time;
    public final TextView lapCount;
    public final TextView difference;

    public StatsHolder(View itemView) {
        super(itemView);
        this.title = itemView.findViewById(R.id.stats_bar_button_text);
        this.subtitle = itemView.findViewById(R.id.stats_subtitle_text);
        this.time = itemView.findViewById(R.id.lap_time_text);
        this.lapCount = itemView.findViewById(R.id.split_diff_text);
        this.difference = itemView.findViewById(R.id.lap_diff_text);
    }
}
