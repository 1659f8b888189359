/*
 * Caches the child views of one chrono card. Each getter finds its view under itemView with
 * findViewById on the first call and keeps it in the public field of the same name, so later calls
 * skip the search. The fields start null, and a field set from outside is returned as it is. A
 * lookup that finds nothing leaves the field null, so the next call searches again. titleText has
 * no getter and holds only what outside code assigns.
 */
package app.views;

import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import it.bralabex.zchron.R;

/**
 * Views of one chrono card (session_item_card or session_item_card_compact), each looked up once
 * and cached. The compact card has no split list, so getSplitList() returns null there.
 */
public final class SessionCardViews {
    /**
     * Final, so every lookup searches under this one view, and a new card view needs a new
     * instance.
     */
    public final View itemView;
    public TextView titleText;
    public TextView fastestText;
    public TextView lastLapText;
    public TextView totalText;
    public TextView countButton;
    public View lapButton;
    public TextView startButton;
    public CardView card;
    public RecyclerView splitList;

    public SessionCardViews(View itemView) {
        this.itemView = itemView;
    }

    public final TextView getFastestText() {
        if (fastestText == null) {
            fastestText = itemView.findViewById(R.id.card_fastest_text);
        }
        return fastestText;
    }

    public final TextView getLastLapText() {
        if (lastLapText == null) {
            lastLapText = itemView.findViewById(R.id.card_last_lap_text);
        }
        return lastLapText;
    }

    public final TextView getTotalText() {
        if (totalText == null) {
            totalText = itemView.findViewById(R.id.card_total_text);
        }
        return totalText;
    }

    public final TextView getCountButton() {
        if (countButton == null) {
            countButton = itemView.findViewById(R.id.card_count_button);
        }
        return countButton;
    }

    public final View getLapButton() {
        if (lapButton == null) {
            lapButton = itemView.findViewById(R.id.card_lap_button);
        }
        return lapButton;
    }

    public final TextView getStartButton() {
        if (startButton == null) {
            startButton = itemView.findViewById(R.id.card_start_button);
        }
        return startButton;
    }

    public final CardView getCard() {
        if (card == null) {
            card = itemView.findViewById(R.id.card_view);
        }
        return card;
    }

    /**
     * On a card without this id the lookup repeats on every call, because the field stays null.
     */
    public final RecyclerView getSplitList() {
        if (splitList == null) {
            splitList = itemView.findViewById(R.id.card_split_list);
        }
        return splitList;
    }
}
