/*
 * Binds a list of Chrono objects to session cards through an ArrayAdapter. getView() inflates or
 * reuses a card, and bindRow() fills it with times, lap count, colours, margins, button states,
 * the split list and a one-shot slide-in. bindRow() also attaches new click and long-click
 * listeners. After changing the chrono, these listeners call back into onLapTap(), updateSplits()
 * or bindRow(), so a lap, start, pause or reset ends with the card redrawn and the session saved.
 * selectedPositions, activeIndex, listener and splitAdapter are public state that the owner sets.
 */
package app.laps;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import app.chrono.Chrono;
import app.chrono2.SessionListFragment;
import common.ValueHolder;
import app.core.SessionManager;
import app.fragment.callback.SettingsChangeListener;
import app.ui.FontHelper;
import app.util.AppUtils;
import app.views.SessionCardViews;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import it.bralabex.zchron.R;

public final class LapAdapter extends ArrayAdapter<Chrono> {
    /**
     * Positions drawn with colorDarkBackground; this colour wins over activeIndex.
     */
    public final ArrayList<Integer> selectedPositions;
    /**
     * One-shot flag: the next bind of the last position slides that card in and clears the flag.
     */
    public boolean animateNext;
    /**
     * Holds the SessionListFragment that is told which position was touched after each action;
     * when null, that step is skipped.
     */
    public ValueHolder listener;
    /**
     * Optional list of laps, refreshed after lap, pause and reset actions.
     */
    public LapSplitAdapter splitAdapter;
    /**
     * Position drawn with colorParallelHighlited and narrower side margins; -1 means none.
     */
    public int activeIndex;

    public LapAdapter(FragmentActivity hostActivity, ArrayList chronos) {
        super(hostActivity, R.layout.session_item_card, chronos);
        this.selectedPositions = new ArrayList<>();
        this.animateNext = false;
        this.activeIndex = -1;
    }

    public final void updateSplits(SessionCardViews row, Chrono chrono) {
        // Returns early when the card has no split list view.
        if (row.getSplitList() == null) return;
        int subtimes = chrono.getSubtimes().size();
        if (subtimes > 0) {
            row.getSplitList().setVisibility(View.VISIBLE);
            // An adapter already on the list is reused with the new subtimes; otherwise one is
            // created with the divider colour. Both paths set animatePending.
            TimeListAdapter adapter = (TimeListAdapter) row.getSplitList().getAdapter();
            if (adapter == null) {
                ArrayList times = chrono.getSubtimes();
                int divColor = ContextCompat.getColor(this.getContext(), R.color.divider_color);
                adapter = new TimeListAdapter(divColor, times);
                adapter.animatePending = true;
                row.getSplitList().setAdapter(adapter);
            } else {
                adapter.animatePending = true;
                adapter.times = chrono.getSubtimes();
                adapter.notifyDataSetChanged();
            }
            // Scrolls toward the end of the list, to index times.size().
            row.getSplitList().smoothScrollToPosition(adapter.times.size());
        } else {
            row.getSplitList().setVisibility(View.GONE);
        }
    }

    public final void bindRow(SessionCardViews row, int position) {
        Chrono chrono = this.getItem(position);
        // One long-click listener is shared by the count, lap and start buttons.
        LapLongClickListener longClickListener = new LapLongClickListener(this, row, chrono, position);
        row.getFastestText().setText(AppUtils.formatTime(chrono.getFastestTime(), false, false));
        row.getLastLapText().setText(AppUtils.formatTime(chrono.getLastLapTime(), false, false));
        // Clears any animation still running on a reused last-lap text.
        row.getLastLapText().clearAnimation();
        row.getTotalText().setText(AppUtils.formatTime(chrono.totalTime, false, false));
        row.getCountButton().setOnClickListener(new RowClickListener(this, row, chrono, position));
        row.getCountButton().setOnLongClickListener(longClickListener);
        // Background priority is selected, then active, then default. With selectedPositions [2]
        // and activeIndex 2, row 2 is dark, not highlighted.
        if (this.selectedPositions.contains(position)) {
            row.getCard().setCardBackgroundColor(AppUtils.resolveColor(this.getContext(), R.attr.colorDarkBackground));
        } else if (this.activeIndex == position) {
            row.getCard().setCardBackgroundColor(AppUtils.resolveColor(this.getContext(), R.attr.colorParallelHighlited));
        } else {
            row.getCard().setCardBackgroundColor(AppUtils.resolveColor(this.getContext(), R.attr.colorLightBackground));
        }

        // Margins are set on every bind so that a reused card does not keep the active card's 6dp
        // sides; all other cards use 9dp.
        if (this.activeIndex == position) {
            ((LinearLayout.LayoutParams) row.getCard().getLayoutParams()).setMargins(AppUtils.dpToPx(6.0f, this.getContext()), AppUtils.dpToPx(4.0f, this.getContext()), AppUtils.dpToPx(6.0f, this.getContext()), AppUtils.dpToPx(4.0f, this.getContext()));
        } else {
            ((LinearLayout.LayoutParams) row.getCard().getLayoutParams()).setMargins(AppUtils.dpToPx(9.0f, this.getContext()), AppUtils.dpToPx(4.0f, this.getContext()), AppUtils.dpToPx(9.0f, this.getContext()), AppUtils.dpToPx(4.0f, this.getContext()));
        }

        TextView titleText = row.titleText;
        View itemView = row.itemView;

        // titleText is looked up from the item view on first use and then cached on the row.
        if (titleText == null) {
            row.titleText = itemView.findViewById(R.id.item_title_text);
        }
        row.titleText.setText(chrono.getLabel(this.getContext()));
        Context context = this.getContext();
        if (row.titleText == null) {
            row.titleText = itemView.findViewById(R.id.item_title_text);
        }
        FontHelper.applyFont(context, row.titleText);

        int state = chrono.state;
        boolean isRunning = state == 1;
        TextView viewLaps = row.getCountButton();
        String countStr;
        // A running chrono also counts the lap in progress: with three recorded laps the button
        // shows 4.
        if (isRunning) {
            countStr = Integer.toString(chrono.laps.size() + 1);
        } else {
            countStr = Integer.toString(chrono.laps.size());
        }
        viewLaps.setText(countStr);

        // Action 0 records a lap; action 1 goes to onLapTap() to start or pause.
        row.getLapButton().setOnClickListener(new ActionClickListener(this, row, chrono, position, 0));
        row.getLapButton().setOnLongClickListener(longClickListener);
        row.getStartButton().setOnClickListener(new ActionClickListener(this, row, chrono, position, 1));
        row.getStartButton().setOnLongClickListener(longClickListener);

        // The lap and start buttons are enabled only while totalTime is below 3599999 and the
        // session manager is ready; otherwise they get disabled tints.
        boolean enabled = chrono.totalTime < 3599999L && SessionManager.getInstance().isReadyToSync();
        // State 0 shows save_and_reset with stop colours; any other state shows stop with start
        // colours.
        if (chrono.state == 0) {
            row.getStartButton().setText(R.string.save_and_reset);
            AppUtils.setBackgroundTint(row.getStartButton(), ContextCompat.getColor(this.getContext(), enabled ? R.color.colorStopButtonEnabled : R.color.colorStopButtonDisabled));
        } else {
            row.getStartButton().setText(R.string.stop);
            AppUtils.setBackgroundTint(row.getStartButton(), ContextCompat.getColor(this.getContext(), enabled ? R.color.colorStartButtonEnabled : R.color.colorStartButtonDisabled));
        }
        row.getStartButton().setEnabled(enabled);

        AppUtils.setBackgroundTint(row.getLapButton(), AppUtils.resolveColor(this.getContext(), enabled ? R.attr.colorMore : R.attr.colorMoreDisabled));
        row.getLapButton().setEnabled(enabled);

        updateSplits(row, chrono);

        // Only the last position consumes animateNext; binding other rows leaves the flag set.
        if (this.animateNext && position == this.getCount() - 1) {
            this.animateNext = false;
            Animation animation = AnimationUtils.loadAnimation(this.getContext(), android.R.anim.slide_in_left);
            animation.setDuration(300L);
            itemView.startAnimation(animation);
        }
    }

    public final void showFirstTimeHint() {
        // Shows the hint only while the flag is true, then clears the flag in prefs and in memory,
        // so the hint appears once.
        if (!AppUtils.firstTimeParallelChronoClicked) {
            return;
        }
        Toast.makeText(this.getContext(), this.getContext().getString(R.string.main_timer_hint), Toast.LENGTH_LONG).show();
        AppUtils.prefs.edit().putBoolean("firstTimeParallelChronoClicked", false).apply();
        AppUtils.firstTimeParallelChronoClicked = false;
    }

    public final void onLapTap(SessionCardViews row, Chrono chrono, int position) {
        // Same guards as ActionClickListener: the tap is dropped if the session manager is not
        // ready, or if the click guard is on and the chrono is not stale yet.
        boolean isReadyToSync = SessionManager.getInstance().isReadyToSync();
        if (!isReadyToSync) {
            return;
        }
        boolean doubleClickProtection = AppUtils.clickGuardEnabled;
        if (doubleClickProtection) {
            boolean isStale = chrono.isStale();
            if (!isStale) {
                return;
            }
        }

        int state;
        state = chrono.state;
        // States 1 and 2 pause; any other state tries to start, and a failed start only shows a
        // toast.
        if (state != 1 && state != 2) {
            boolean started = chrono.start();
            if (!started) {
                Toast.makeText(this.getContext(), this.getContext().getString(R.string.timer_not_running_toast), Toast.LENGTH_SHORT).show();
            }
        } else {
            chrono.pause();
            LapSplitAdapter adapter = this.splitAdapter;
            if (adapter != null) {
                // After a pause, the split list slides in its last row.
                adapter.animateLast = true;
                adapter.notifyDataSetChanged();
            }
        }
        this.showFirstTimeHint();
        SettingsChangeListener.notifyChange(this.getContext());
        this.bindRow(row, position);
        SessionManager.getInstance().saveSessionData();

        ValueHolder listener = this.listener;
        if (listener != null) {
            SessionListFragment fragment = (SessionListFragment) listener.value;
            fragment.selectItem(position);
        }
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        SessionCardViews row;
        View itemView;

        // The layout is chosen from cardLayoutMode only when a view is inflated, so a reused view
        // keeps the layout it was built with.
        if (convertView == null) {
            int cardSize = AppUtils.cardLayoutMode;
            int layoutResId;
            if (cardSize == 1) {
                layoutResId = R.layout.session_item_card;
            } else {
                layoutResId = R.layout.session_item_card_compact;
            }

            itemView = LayoutInflater.from(this.getContext()).inflate(layoutResId, parent, false);
            FontHelper.applyFont(this.getContext(), itemView);
            row = new SessionCardViews(itemView);
            // The SessionCardViews object is stored as the view's tag, so a reused view skips the
            // view lookups.
            itemView.setTag(row);
        } else {
            itemView = convertView;
            row = (SessionCardViews) convertView.getTag();
        }

        this.bindRow(row, position);
        return itemView;
    }
}
