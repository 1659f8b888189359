/*
 * Shows the laps of one Chrono as rows with a number, a time, a difference column and a nested
 * subtime list. Each row is coloured by whether its time equals the chrono's fastest or slowest
 * lap, and the difference column follows AppUtils.lapDiffMode. The adapter is backed by the
 * chrono's own laps list, so the owner calls notifyDataSetChanged() after laps change, setting
 * animateLast first to slide in the newest row.
 */
package app.laps;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.chrono.Chrono;
import app.chrono.Lap;
import app.ui.FontHelper;
import app.util.AppUtils;
import app.views.LapRowViews;
import androidx.core.content.ContextCompat;
import it.bralabex.zchron.R;

public final class LapSplitAdapter extends ArrayAdapter<Lap> {
    public final Chrono session;
    /**
     * One-shot flag, consumed by the next bind of the last row.
     */
    public boolean animateLast = false;
    /**
     * When false, every subtime list is hidden.
     */
    public boolean showSplits = true;

    public LapSplitAdapter(Context context, Chrono session) {
        super(context, R.layout.split_list_item, session.laps);
        this.session = session;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        Chrono chrono = session;
        // The lap is read straight from chrono.laps, the same list the adapter was built on.
        Lap lap = (Lap) chrono.laps.get(position);
        LapRowViews row;
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.split_list_item, parent, false);
            row = new LapRowViews(view);
            FontHelper.applyFont(getContext(), view);
            view.setTag(row);
        } else {
            row = (LapRowViews) view.getTag();
        }
        if (row.numberText == null) {
            row.numberText = (TextView) row.itemView.findViewById(R.id.lap_num_text);
        }
        // Lap numbers start at 1: position 0 shows 1.
        row.numberText.setText(Integer.toString(position + 1));
        if (row.timeText == null) {
            row.timeText = (TextView) row.itemView.findViewById(R.id.lap_time_text);
        }
        row.timeText.setText(AppUtils.formatTime(lap.time, false, false));
        if (row.diffText == null) {
            row.diffText = (TextView) row.itemView.findViewById(R.id.lap_diff_text);
        }

        // A lap counts as slowest only when there are more than two laps, so with two laps only
        // the fastest is marked. A time equal to both fastest and slowest is treated as fastest
        // below.
        boolean isSlowest = chrono.getSlowestTime() == (long) lap.time && chrono.laps.size() > 2 && !AppUtils.highlightsDisabled;
        boolean isFastest = chrono.getFastestTime() == (long) lap.time;

        if (isFastest && !AppUtils.highlightsDisabled) {
            row.timeText.setTextColor(AppUtils.resolveColor(getContext(), R.attr.colorNote));
            row.numberText.setTextColor(AppUtils.resolveColor(getContext(), R.attr.colorNote));
            view.setBackgroundResource(AppUtils.getAttrResource(getContext(), R.attr.colorFastestView));
        } else if (isSlowest) {
            row.timeText.setTextColor(AppUtils.resolveColor(getContext(), R.attr.colorNote));
            row.numberText.setTextColor(AppUtils.resolveColor(getContext(), R.attr.colorNote));
            view.setBackgroundResource(AppUtils.getAttrResource(getContext(), R.attr.colorSlowestView));
        } else {
            row.timeText.setTextColor(AppUtils.resolveColor(getContext(), R.attr.colorTextItemPrimary));
            row.diffText.setTextColor(AppUtils.resolveColor(getContext(), R.attr.colorTextItemPrimary));
            row.numberText.setTextColor(AppUtils.resolveColor(getContext(), R.attr.colorTextItemPrimary));
            view.setBackgroundResource(AppUtils.getAttrResource(getContext(), R.attr.colorParallelView));
        }

        String diffStr;
        long diffValue = 0L;
        // For laps with times 30, 32 and 29 at position 2: mode 1 gives 29 - 32 = -3, mode 2 gives
        // 29 - 29 = 0, and mode 3 gives 91.
        switch (AppUtils.lapDiffMode) {
            case 1:
                // Difference to the previous lap
                if (position > 0) {
                    // The first lap has no previous lap, so its difference stays 0.
                    diffValue = (long) lap.time - (long) getItem(position - 1).time;
                }
                diffStr = AppUtils.formatTime(diffValue, true, false);
                break;
            case 2:
                // Difference to the fastest lap
                diffValue = (long) lap.time - (long) chrono.getFastestTime();
                diffStr = AppUtils.formatTime(diffValue, true, false);
                break;
            case 3:
                // Running total up to this lap
                long cumulative = 0;
                for (int i = 0; i <= position; i++) {
                    cumulative += getItem(i).time;
                }
                diffStr = AppUtils.formatTime(cumulative, false, false);
                // Any non-zero value works here; mode 3 gets the neutral colour below before
                // diffValue is checked.
                diffValue = 1;
                break;
            default:
                diffStr = "";
                break;
        }
        row.diffText.setText(diffStr);

        // Highlighted rows use colorNoteStop. Mode 3 and an unhighlighted fastest row use the
        // primary colour. All other rows are coloured by the sign of diffValue: ahead when
        // positive, behind when negative, tied at 0.
        if (isSlowest || (isFastest && !AppUtils.highlightsDisabled)) {
            row.diffText.setTextColor(AppUtils.resolveColor(getContext(), R.attr.colorNoteStop));
        } else if (AppUtils.lapDiffMode == 3 || (isFastest && AppUtils.highlightsDisabled)) {
            row.diffText.setTextColor(AppUtils.resolveColor(getContext(), R.attr.colorTextItemPrimary));
        } else {
            if (diffValue > 0) {
                row.diffText.setTextColor(ContextCompat.getColor(getContext(), R.color.ahead));
            } else if (diffValue < 0) {
                row.diffText.setTextColor(ContextCompat.getColor(getContext(), R.color.behind));
            } else {
                row.diffText.setTextColor(ContextCompat.getColor(getContext(), R.color.tied));
            }
        }

        boolean hasSubtimes = lap.subtimes.size() > 0 && showSplits;
        row.getSubtimeList().setVisibility(hasSubtimes ? View.VISIBLE : View.GONE);

        TimeListAdapter subtimeAdapter = (TimeListAdapter) row.getSubtimeList().getAdapter();
        int textColor;
        // This compares with the fastest time without checking highlightsDisabled, so the fastest
        // lap's subtimes use the slowest colour even when highlights are off.
        if (chrono.getFastestTime() != lap.time && !isSlowest) {
            textColor = ContextCompat.getColor(getContext(), R.color.colorNonEditableTextView);
        } else {
            textColor = ContextCompat.getColor(getContext(), R.color.colorSubSplitTextColorSlowest);
        }

        // A reused row keeps its subtime adapter and only swaps in the colour and list.
        if (subtimeAdapter == null) {
            subtimeAdapter = new TimeListAdapter(textColor, lap.subtimes);
            row.getSubtimeList().setAdapter(subtimeAdapter);
        } else {
            subtimeAdapter.textColor = textColor;
            subtimeAdapter.times = lap.subtimes;
            subtimeAdapter.notifyDataSetChanged();
        }

        // Only the last row consumes animateLast.
        if (animateLast && position == getCount() - 1) {
            animateLast = false;
            Animation animation = AnimationUtils.loadAnimation(getContext(), android.R.anim.slide_in_left);
            animation.setDuration(100);
            row.itemView.startAnimation(animation);
        }

        return view;
    }
}
