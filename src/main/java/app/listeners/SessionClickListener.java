package app.listeners;

import android.content.Intent;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import app.chrono.SavedChrono;
import app.laps.SessionListAdapter;
import app.sessions.SessionViewHolder;

import it.bralabex.zchron.activities.SessionDetails;
import it.bralabex.zchron.activities.SessionList;

/**
 * Opens SessionDetails for the tapped session, or toggles its selection while an action mode is
 * active.
 */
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
        // In selection mode a tap only toggles, and notifyDataSetChanged redraws the checked
        // state.
        if (mySessionList.actionMode != null) {
            mySessionList.toggleSelection(item);
            myAdapter.notifyDataSetChanged();
            return;
        }
        Intent myIntent = new Intent(mySessionList, SessionDetails.class);
        myIntent.putExtra("sessionId", item.sessionId);
        SessionViewHolder tag = (SessionViewHolder) view.getTag();
        // The title view is looked up once and cached on the view holder.
        if (tag.titleView == null) {
            tag.titleView = (TextView) tag.itemView.findViewById(2131296559);
        }
        TextView textView = tag.titleView;
        L.b_2 transitionPair = new L.b_2(textView, "sessionTitle");
        ImageView imageTransition = ((SessionViewHolder) view.getTag()).getImageView();
        L.b_2[] transitionPairs = {transitionPair, new L.b_2(imageTransition, "sessionImg")};
        Pair[] pairArr = new Pair[2];
        // The names "sessionTitle" and "sessionImg" must match the transition names used by
        // SessionDetails for the shared-element animation.
        for (int i = 0; i < 2; i++) {
            L.b_2 element = transitionPairs[i];
            pairArr[i] = Pair.create((View) element.a, (String) element.b);
        }
        // Request code 1 lets SessionList recognise the result from SessionDetails, such as
        // RESULT_OK after a delete.
        mySessionList.startActivityForResult(myIntent, 1, B.h_2.b(mySessionList, pairArr).toBundle());
    }
}
