/*
 * Lets a long press on a saved session start multi-selection: while no action mode is active, the
 * pressed item's selection is toggled through the list activity and the list is redrawn.
 */
package app.listeners;

import android.view.View;
import android.widget.AdapterView;

import app.chrono.SavedChrono;
import app.laps.SessionListAdapter;

import it.bralabex.zchron.activities.SessionList;

public final class SessionLongClickListener implements AdapterView.OnItemLongClickListener {
    public final SessionList sessionList;
    public final SessionListAdapter adapter;

    public SessionLongClickListener(SessionList sessionList, SessionListAdapter adapter) {
        this.sessionList = sessionList;
        this.adapter = adapter;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        SessionList mySessionList = this.sessionList;
        if (mySessionList.actionMode == null) {
            SessionListAdapter myAdapter = this.adapter;
            mySessionList.toggleSelection((SavedChrono) myAdapter.getItem(position));
            myAdapter.notifyDataSetChanged();
            return true;
        }
        // Returning false while action mode is active leaves the long press unconsumed.
        return false;
    }
}
