/*
 * Starts multi-select on the session list: a long press on a chrono makes it active, adds it as
 * the first selected position, and opens a support action mode built from the fragment.
 */
package app.chrono2;

import android.view.View;
import android.widget.AdapterView;

import app.laps.LapAdapter;
import app.sessions.DelegateHost;
import androidx.appcompat.app.AppCompatActivity;

public final class SessionItemLongClickListener implements AdapterView.OnItemLongClickListener {
    public final SessionListFragment owner;

    public SessionItemLongClickListener(SessionListFragment owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onItemLongClick(AdapterView adapterView, View view, int position, long id) {
        SessionListFragment chronoListFragment = this.owner;

        // Footer positions, and presses made while a mode is already open, return false and leave
        // the event unconsumed; returning true otherwise keeps a click from following the long
        // press.
        if (position >= chronoListFragment.sessionAdapter.getCount() || chronoListFragment.actionMode != null) {
            return false;
        }
        chronoListFragment.selectItem(position);
        LapAdapter lapAdapter = chronoListFragment.sessionAdapter;
        lapAdapter.selectedPositions.add(position);
        lapAdapter.notifyDataSetChanged();
        chronoListFragment.actionMode = ((AppCompatActivity) chronoListFragment.getActivity()).startSupportActionMode(new DelegateHost(chronoListFragment, 23));
        return true;
    }
}
