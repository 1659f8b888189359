/*
 * Caches the views of one lap row. The number, time and difference texts are plain fields for the
 * adapter to fill. The nested subtime list is found lazily by getSubtimeList and kept.
 */
package app.views;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import it.bralabex.zchron.R;

/**
 * Views of one lap row (split_list_item). The texts are looked up by the adapter and cached here.
 */
public final class LapRowViews {
    public final View itemView;
    public TextView numberText;
    public TextView timeText;
    public TextView diffText;
    public RecyclerView subtimeList;

    public LapRowViews(View itemView) {
        this.itemView = itemView;
    }

    public final RecyclerView getSubtimeList() {
        // A null field means the list has not been looked up yet. If the row has no laplist view,
        // the method returns null and searches again on each call.
        if (subtimeList == null) {
            subtimeList = itemView.findViewById(R.id.laplist);
        }
        return subtimeList;
    }
}
