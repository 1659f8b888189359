package app.listeners;

import android.view.View;
import android.widget.AdapterView;

import androidx.recyclerview.widget.RecyclerView;

import it.bralabex.zchron.R;

/**
 * Item click listener that toggles the visibility of the clicked item's
 * lap list, when the list has any laps.
 */
public final class ExpandListener implements AdapterView.OnItemClickListener {
    @Override
    public final void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
        RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.laplist);
        // Rows without a laplist view are ignored, and an empty lap list is never expanded.
        if (recyclerView != null) {
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (adapter.getItemCount() > 0) {
                // Only GONE counts as collapsed, so an INVISIBLE list becomes GONE.
                if (recyclerView.getVisibility() == View.GONE) {
                    recyclerView.setVisibility(View.VISIBLE);
                } else {
                    recyclerView.setVisibility(View.GONE);
                }
            }
        }
    }
}
