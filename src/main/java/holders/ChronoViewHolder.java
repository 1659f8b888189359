/*
 * Caches the views of one chrono page under root. Each accessor finds its view by id on the first
 * call, casts it where the field has a narrower type, and stores it in the field of the same name,
 * so later calls return it without another search. A lookup that finds nothing leaves the field
 * null and is repeated on the next call. A view of the wrong type at an id fails the cast with a
 * ClassCastException. titleText, summaryLayout, secondaryButton and infoLayout have fields but no
 * accessor, so they hold only what outside code assigns.
 */
package holders;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import it.bralabex.zchron.R;

/**
 * Views of a chrono page (fragment_chrono / fragment_chrono_alt). Each view is looked up once
 * and cached in its field.
 */
public final class ChronoViewHolder {
    /**
     * Final, so the cache belongs to one inflated page; a new root view needs a new holder.
     */
    public final View root;
    public TextView titleText;
    public LinearLayout summaryLayout;
    public AppCompatButton secondaryButton;
    public LinearLayout infoLayout;
    public ListView lapList;
    public View toggleButton;
    public View stopButton;
    public View resetButton;
    public View lapButton;
    public View splitButton;
    public TextView timeText;
    public TextView currentTimeText;
    public TextView statusText;
    public AppCompatButton lapCountButton;
    public LinearLayout controlsLayout;
    public LinearLayout extraControlsLayout;
    public RecyclerView timeList;

    public ChronoViewHolder(View root) {
        this.root = root;
    }

    public final ListView lapListView() {
        if (lapList == null) {
            lapList = (ListView) root.findViewById(R.id.lapList);
        }
        return lapList;
    }

    /**
     * The buttons are kept as plain View, so any view type at these ids is accepted and no cast
     * can fail.
     */
    public final View toggleButton() {
        if (toggleButton == null) {
            toggleButton = root.findViewById(R.id.toggleButton);
        }
        return toggleButton;
    }

    public final View stopButton() {
        if (stopButton == null) {
            stopButton = root.findViewById(R.id.stopButton);
        }
        return stopButton;
    }

    public final View resetButton() {
        if (resetButton == null) {
            resetButton = root.findViewById(R.id.resetButton);
        }
        return resetButton;
    }

    public final View lapButton() {
        if (lapButton == null) {
            lapButton = root.findViewById(R.id.lapButton);
        }
        return lapButton;
    }

    public final View splitButton() {
        if (splitButton == null) {
            splitButton = root.findViewById(R.id.splitButton);
        }
        return splitButton;
    }

    public final TextView timeText() {
        if (timeText == null) {
            timeText = (TextView) root.findViewById(R.id.timeText);
        }
        return timeText;
    }

    public final TextView currentTimeText() {
        if (currentTimeText == null) {
            currentTimeText = (TextView) root.findViewById(R.id.currentTimeText);
        }
        return currentTimeText;
    }

    public final TextView statusText() {
        if (statusText == null) {
            statusText = (TextView) root.findViewById(R.id.statusText);
        }
        return statusText;
    }

    /**
     * The view at this id must be an AppCompatButton or a subclass of it, or the cast throws.
     */
    public final AppCompatButton lapCountButton() {
        if (lapCountButton == null) {
            lapCountButton = (AppCompatButton) root.findViewById(R.id.lapCountButton);
        }
        return lapCountButton;
    }

    /**
     * Both layouts must be LinearLayout at their ids; any other ViewGroup would fail the cast.
     */
    public final LinearLayout controlsLayout() {
        if (controlsLayout == null) {
            controlsLayout = (LinearLayout) root.findViewById(R.id.controlsLayout);
        }
        return controlsLayout;
    }

    public final LinearLayout extraControlsLayout() {
        if (extraControlsLayout == null) {
            extraControlsLayout = (LinearLayout) root.findViewById(R.id.extraControlsLayout);
        }
        return extraControlsLayout;
    }

    public final RecyclerView timeListView() {
        if (timeList == null) {
            timeList = (RecyclerView) root.findViewById(R.id.timeList);
        }
        return timeList;
    }
}
