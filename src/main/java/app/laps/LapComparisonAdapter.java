/*
 * Binds a list of Chrono entries into stats cards, each compared with the entry at index 0. Mode 1
 * shows the fastest lap and its gap to the first entry's fastest lap. Any other mode shows total
 * time, lap count, and either a lap deficit or a total-time gap. Cards are inflated from
 * cardview_stats with the app font applied. The reference entry is re-read on every bind, so
 * reordering items changes every row's difference.
 */
package app.laps;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import app.chrono.Chrono;
import app.ui.FontHelper;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import it.bralabex.zchron.R;
import app.util.AppUtils;

public final class LapComparisonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The value 1 selects the fastest-lap comparison; any other value selects totals with lap
     * counts.
     */
    public final int mode;
    public ArrayList items;

    public LapComparisonAdapter(int mode, ArrayList chronos) {
        this.items = chronos;
        this.mode = mode;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        StatsHolder statsHolder = (StatsHolder) holder;
        Chrono chrono = (Chrono) items.get(position);
        // Row numbers are 1-based: position 0 is shown as "1".
        String pos = Integer.toString(position + 1);

        statsHolder.title.setText(pos);
        statsHolder.subtitle.setText(chrono.getLabel(statsHolder.subtitle.getContext()));
        if (mode == 1) {
            statsHolder.time.setText(AppUtils.formatTime(chrono.getFastestTime(), false, false));
        } else {
            statsHolder.time.setText(AppUtils.formatTime(chrono.totalTime, false, false));
        }

        if (mode == 1) {
            statsHolder.lapCount.setVisibility(View.GONE);
        } else {
            statsHolder.lapCount.setVisibility(View.VISIBLE);
            statsHolder.lapCount.setText(Integer.toString(chrono.laps.size()));
        }

        long timeDifference = 0;
        int lapDifference = 0;
        if (mode == 1) {
            // Example: fastest laps of 31000 here and 30000 in the first entry give a gap of 1000.
            timeDifference = chrono.getFastestTime() - ((Chrono) items.get(0)).getFastestTime();
        } else {
            // Positive when this entry has fewer laps than the first, e.g. 10 against 8 gives 2;
            // more laps give a negative count.
            lapDifference = ((Chrono) items.get(0)).laps.size() - chrono.laps.size();
            timeDifference = chrono.totalTime - ((Chrono) items.get(0)).totalTime;
        }

        // Only the first entry, or an exact tie with it, keeps the theme's font colour; any gap
        // switches to dark_X.
        if (timeDifference == 0 && lapDifference == 0) {
            statsHolder.difference.setTextColor(AppUtils.resolveColor(statsHolder.subtitle.getContext(), R.attr.chrono_font));
        } else {
            statsHolder.difference.setTextColor(ContextCompat.getColor(statsHolder.subtitle.getContext(), R.color.dark_X));
        }
        // A lap deficit wins over the time gap. Exactly 1 uses the singular string; any other
        // nonzero count, negatives included, is passed into laps_diff.
        if (lapDifference != 0) {
            if (lapDifference != 1) {
                statsHolder.difference.setText(statsHolder.subtitle.getContext().getString(R.string.laps_diff, lapDifference));
            } else {
                statsHolder.difference.setText(statsHolder.subtitle.getContext().getString(R.string.lap_diff));
            }
        } else {
            statsHolder.difference.setText(AppUtils.formatTime(timeDifference, true, false));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the view itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_stats, parent, false);
        StatsHolder holder = new StatsHolder(itemView);
        FontHelper.applyFont(parent.getContext(), itemView);
        return holder;
    }
}
