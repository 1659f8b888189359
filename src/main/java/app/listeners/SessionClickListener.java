/*
 * Handles taps in the saved-session list. While the list's action mode is active, a tap toggles
 * the item's selection and redraws the list. Otherwise it opens the session details screen for
 * that item, passing the item's position as "sessionId", with a shared-element transition of the
 * title and icon. The details screen is started for a result with request code 1.
 */
package app.listeners;

import android.content.Intent;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import app.chrono.SavedChrono;
import app.laps.SessionListAdapter;
import app.sessions.SessionViewHolder;

import it.bralabex.zchron.activities.SessionDetails;
import it.bralabex.zchron.activities.SessionList;

public final class SessionClickListener implements AdapterView.OnItemClickListener {
    public final SessionList sessionList;
    public final SessionListAdapter adapter;

    public SessionClickListener(SessionList activity, SessionListAdapter adapter) {
        this.sessionList = activity;
        this.adapter = adapter;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        SessionList mySessionList = this.sessionList;
        SessionListAdapter myAdapter = this.adapter;
        SavedChrono item = (SavedChrono) myAdapter.getItem(position);
        if (mySessionList.actionMode != null) {
            mySessionList.toggleSelection(item);
            myAdapter.notifyDataSetChanged();
            return;
        }
        Intent myIntent = new Intent(mySessionList, SessionDetails.class);
        myIntent.putExtra("sessionId", item.position);
        SessionViewHolder holder = (SessionViewHolder) view.getTag();
        // The title view is looked up from the row's root view on first use and cached in the
        // holder, so later taps skip the search.
        if (holder.titleView == null) {
            holder.titleView = (TextView) holder.rootView.findViewById(2131296559);
        }
        TextView textView = holder.titleView;
        // The names "sessionTitle" and "sessionImg" pair these views with views of the same
        // transition names on the started screen.
        Pair<View, String> transitionPair = Pair.create((View) textView, "sessionTitle");
        ImageView imageTransition = ((SessionViewHolder) view.getTag()).iconView();
        Pair<View, String> imagePair = Pair.create((View) imageTransition, "sessionImg");
        mySessionList.startActivityForResult(myIntent, 1, ActivityOptionsCompat.makeSceneTransitionAnimation(mySessionList, transitionPair, imagePair).toBundle());
    }
}
