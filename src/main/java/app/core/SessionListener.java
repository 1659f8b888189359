/*
 * Mirrors a shared timer session from the Realtime Database into the local ChronoStore and reacts
 * to changes in the user list and the connection. SessionManager.attach registers three instances
 * on one manager, told apart by kind: 0 for the session data node, 1 for the users node and 2 for
 * .info/connected. The data branch reconciles groups, chronos and laps in place by position. It
 * drops surplus entries from the tail, appends missing ones, and notifies the attached view only
 * when something differed. The other branches update the shared manager's flags, status box and
 * session lifecycle.
 */
package app.core;

import app.chrono.ChronoGroup;
import app.chrono.ChronoStore;
import app.chrono.Chrono;
import app.chrono.Lap;
import app.util.AppUtils;
import app.fragment.callback.SettingsChangeListener;
import it.bralabex.zchron.R;

import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Iterator;

public final class SessionListener implements ValueEventListener {
    /**
     * Selects the branch in onDataChange and onCancelled; any value other than 0 or 1 takes the
     * connection branch.
     */
    public final int kind;
    public final SessionManager manager;

    private void onStart() { }

    private void onStop() { }

    @Override
    public final void onDataChange(DataSnapshot snapshot) {
        final SessionManager manager = this.manager;

        switch (this.kind) {
            case 0: {
                if (snapshot.exists()) {
                    // Chrono count of the active group before the merge, compared afterwards to
                    // compute countChanged.
                    int chronoCount = ChronoStore.getInstance().getChronos(AppUtils.getActiveGroup()).size();
                    boolean changed;

                    // An existing node with no children skips the merge but is still treated as a
                    // change.
                    if (snapshot.getChildrenCount() > 0) {
                        ArrayList groups = (ArrayList) ChronoStore.getInstance().owner;
                        // Surplus local groups are removed from the tail; for example, 2 remote
                        // groups against 3 local ones removes the third and merges the first two
                        // by position.
                        while ((long) groups.size() > snapshot.getChildrenCount())
                            groups.remove(groups.size() - 1);
                        changed = false;

                        int groupIndex = 0;
                        Iterator groupIterator = snapshot.getChildren().iterator();

                        while (groupIterator.hasNext()) {
                            // A remote group beyond the local list is appended through the store,
                            // and that alone counts as a change.
                            if (groups.size() <= groupIndex) {
                                ChronoStore.getInstance().addGroup();
                                changed = true;
                            }
                            ChronoGroup group = (ChronoGroup) groups.get(groupIndex);
                            final DataSnapshot groupSnapshot = (DataSnapshot) groupIterator.next();

                            // Child keys follow the layout saveSessionData writes: a is the index,
                            // b the name and c the chronos list.
                            group.index = groupSnapshot.child("a").getValue(Integer.class);
                            group.name = groupSnapshot.child("b").getValue(String.class);

                            final DataSnapshot chronosSnapshot = groupSnapshot.child("c");

                            ArrayList chronos = group.chronos;
                            // A differing chrono count marks the group changed even if every
                            // remaining chrono matches.
                            boolean groupChanged = (long) chronos.size() != chronosSnapshot.getChildrenCount();

                            while (chronos.size() > chronosSnapshot.getChildrenCount())
                                chronos.remove(chronos.size() - 1);

                            int chronoPosition = 0;
                            Iterator chronoIterator = chronosSnapshot.getChildren().iterator();

                            while (chronoIterator.hasNext()) {
                                if (chronos.size() <= chronoPosition)
                                    chronos.add(new Chrono(group.nextPosition()));
                                Chrono chrono = (Chrono) chronos.get(chronoPosition);
                                final DataSnapshot chronoSnapshot = (DataSnapshot) chronoIterator.next();

                                chrono.position = chronoSnapshot.child("a").getValue(Integer.class);
                                // The non-short-circuit | makes both setters run even when the
                                // first already reports a change.
                                boolean labelOrStartChanged = chrono.setLabel(chronoSnapshot.child("d").getValue(String.class))
                                        | chrono.setStartTime(chronoSnapshot.child("b").getValue(Long.class));
                                int state = chronoSnapshot.child("c").getValue(Integer.class);
                                boolean stateChanged = chrono.state != state;
                                chrono.state = state;

                                DataSnapshot lapsSnapshot = chronoSnapshot.child("e");
                                int lapCount = chrono.laps.size();
                                // != binds tighter than |, so the lap-count comparison is a single
                                // operand of the combined flag.
                                boolean chronoChanged = labelOrStartChanged | stateChanged | (long) lapCount != lapsSnapshot.getChildrenCount();

                                while ((long) chrono.laps.size() > lapsSnapshot.getChildrenCount())
                                    chrono.laps.remove(chrono.laps.size() - 1);

                                int lapIndex = 0;
                                for (Iterator lapIterator = lapsSnapshot.getChildren().iterator(); lapIterator.hasNext(); ) {
                                    // Existing Lap objects are reused by position and only missing
                                    // ones are created, so a lap's contents changing does not mark
                                    // the chrono changed.
                                    if (chrono.laps.size() <= lapIndex)
                                        chrono.laps.add(new Lap());
                                    Lap lap = (Lap) chrono.laps.get(lapIndex);
                                    DataSnapshot lapSnapshot = (DataSnapshot) lapIterator.next();

                                    lap.readFrom(lapSnapshot);
                                    lapIndex++;
                                }

                                // saveSessionData writes an empty string under f when there is no
                                // current lap, so a String clears it; a missing f leaves the
                                // current lap untouched.
                                if (chronoSnapshot.hasChild("f")) {
                                    if (chronoSnapshot.child("f").getValue() instanceof String) {
                                        chrono.currentLap = null;
                                    } else {
                                        Lap headerLap = new Lap();
                                        headerLap.readFrom(chronoSnapshot.child("f"));
                                        Lap previous = chrono.currentLap;
                                        // Only a newly appearing current lap or a different
                                        // subtime count marks the chrono changed; a different time
                                        // alone does not.
                                        chronoChanged |= previous == null || previous.subtimes.size() != headerLap.subtimes.size();
                                        chrono.currentLap = headerLap;
                                    }
                                }
                                chrono.recalculate();

                                groupChanged |= chronoChanged;
                                chronoPosition++;
                            }
                            changed |= groupChanged;
                            groupIndex++;
                        }
                    } else {
                        changed = true;
                    }

                    // The active group and selected chrono are clamped to size minus one after
                    // groups or chronos may have been removed.
                    if (AppUtils.getActiveGroup() >= ((ArrayList) ChronoStore.getInstance().owner).size())
                        AppUtils.setActiveGroup(((ArrayList) ChronoStore.getInstance().owner).size() - 1);

                    if (AppUtils.selectedChrono >= ChronoStore.getInstance().getChronos(AppUtils.getActiveGroup()).size())
                        AppUtils.setSelectedChrono(ChronoStore.getInstance().getChronos(AppUtils.getActiveGroup()).size() - 1);

                    boolean countChanged = chronoCount != ChronoStore.getInstance().getChronos(AppUtils.getActiveGroup()).size();

                    // The view is told only when it still has a fragment and the merge found a
                    // change.
                    if ((manager.view != null) &&
                            (manager.view.getFragment() != null) && changed) {
                        manager.view.onSessionDataChanged(countChanged);
                        SettingsChangeListener.notifyChange(manager.view.getFragment().getContext());
                    }
                }

                return;
            }
            case 1:
                if (snapshot.exists()) {
                    int userCount = 0;
                    boolean showUserCount = true;

                    Iterator userIterator = snapshot.getChildren().iterator();

                    while (userIterator.hasNext()) {
                        DataSnapshot userSnapshot = (DataSnapshot) userIterator.next();
                        String uid = userSnapshot.getKey();

                        // The current user always counts, even when its own value is false; other
                        // users count only when their value is true.
                        if (userSnapshot.getValue(Boolean.class) ||
                                uid.equals
                                        (FirebaseAuth.getInstance()
                                                .getCurrentUser().getUid())) {
                            userCount++;
                        }

                        // A false value on the current user's own node hides the count. For
                        // example, entries true, true and the current user's false give userCount
                        // 3 and no status shown.
                        if (!userSnapshot.getValue(Boolean.class) &&
                                uid.equals
                                        (FirebaseAuth.getInstance()
                                                .getCurrentUser().getUid()))
                            showUserCount = false;
                    }
                    // The limit of 10 is checked only on the first users update after join;
                    // firstUsersUpdate is then cleared, so later growth never ends the session.
                    if ((userCount > 10) && manager.firstUsersUpdate) {
                        // Clearing owner makes endSession remove only this user's node. Clearing
                        // view keeps the onSessionError call inside endSession from touching the
                        // screen.
                        manager.active = false;
                        manager.owner = false;

                        if (manager.view != null &&
                                manager.view.getFragment() != null)
                            Toast.makeText(manager.view.getFragment().getContext(),
                                    R.string.session_error, Toast.LENGTH_SHORT).show();
                        manager.view = null;
                        manager.endSession();
                    } else if (showUserCount) {
                        long count = userCount;

                        if (manager.view != null)
                            if (manager.view.getFragment() != null) {
                                String msg = manager.view.getFragment().getString(R.string.sessionUsers_append,
                                        count);
                                manager.showStatus(true, msg, true);
                            }
                    }
                    manager.firstUsersUpdate = false;
                    return;
                }

                return;
            default: {
                boolean connected = snapshot.getValue(Boolean.class);

                // join sets skipConnectionEvent, so the first connection event after joining is
                // ignored once.
                if (manager.skipConnectionEvent) {
                    manager.skipConnectionEvent = false;
                } else if (connected != manager.connected) {
                    if (manager.view != null) {
                        manager.view.onConnectionChanged();

                        if (!connected)
                            if (manager.view.getFragment() != null) {
                                String message = manager.view.getFragment().getString(R.string.sync_waitingforconnection);
                                manager.showStatus(true, message, false);
                            }
                    }
                    // On reconnect, createSession writes the user node as true again and, for
                    // non-owners, queues the onDisconnect write of false again.
                    if (connected)
                        manager.createSession(FirebaseAuth.getInstance().getCurrentUser());

                    // Stored after the callbacks, so onConnectionChanged runs while
                    // manager.connected still holds the previous state.
                    manager.connected = connected;
                }
                return;
            }
        }
    }

    @Override
    public final void onCancelled(DatabaseError error) {
        switch (this.kind) {
            // Only the data listener reports the session as lost; cancellations of the users and
            // connection listeners are ignored.
            case 0:
                SessionManager manager = this.manager;
                manager.onSessionLost();
                return;
            default:
                return;
        }
    }

    public SessionListener(SessionManager manager, int kind) {
        this.kind = kind;
        this.manager = manager;
    }
}
