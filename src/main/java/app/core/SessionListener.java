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

/**
 * Listener shared by the three session subscriptions. kind selects the handler: 0 for the session
 * data node, 1 for the users node, and any other value for the connection state (attach passes 2).
 */
public final class SessionListener implements ValueEventListener {
    public final int kind;
    public final SessionManager manager;

    private void onStart() { }

    private void onStop() { }

    @Override
    public final void onDataChange(DataSnapshot params) {
        final SessionManager manager = this.manager;

        switch (this.kind) {
            case 0: {
                DataSnapshot dataSnapshot = params;

                // An empty data node leaves the local groups untouched and sends nothing to the
                // view.
                if (dataSnapshot.exists()) {
                    // Chrono count of the selected group before the merge. It is compared at the
                    // end to tell the view whether that count changed.
                    int chronoCount = ChronoStore.getInstance().getChronos(AppUtils.getActiveGroup()).size();
                    boolean changed;

                    // The merge works in place. Local lists are trimmed or grown to the remote
                    // child counts, then existing objects are overwritten by position, so
                    // references to surviving groups, chronos and laps stay valid.
                    if (dataSnapshot.getChildrenCount() > 0) {
                        ArrayList groups = (ArrayList) ChronoStore.getInstance().owner;
                        // Drops trailing local groups beyond the remote count. For example, 5
                        // local groups and 3 remote ones leave indexes 0 to 2.
                        while ((long) groups.size() > dataSnapshot.getChildrenCount())
                            groups.remove(groups.size() - 1);
                        Iterable<DataSnapshot> iterable = params.getChildren();
                        changed = false;

                        int groupIndex = 0;
                        Iterator iterator = iterable.iterator();

                        while (iterator.hasNext()) {
                            // A remote group with no local counterpart is added and counts as a
                            // change. addGroup must extend groups so the get below finds
                            // groupIndex.
                            if (groups.size() <= groupIndex) {
                                ChronoStore.getInstance().addGroup();
                                changed = true;
                            }
                            ChronoGroup cg = (ChronoGroup) groups.get(groupIndex);
                            final DataSnapshot groupSnapshot = (DataSnapshot) iterator.next();

                            // Keys match saveSessionData: "a" is the group id, "b" its name and
                            // "c" its chronos.
                            cg.index = groupSnapshot.child("a").getValue(Integer.class);
                            cg.name = groupSnapshot.child("b").getValue(String.class);

                            final DataSnapshot builder = groupSnapshot.child("c");

                            ArrayList list1 = cg.chronos;
                            // A differing chrono count alone marks the group as changed. It is
                            // measured before trimming.
                            boolean changed0 = (long) list1.size() != builder.getChildrenCount();

                            while ((long) list1.size() > builder.getChildrenCount())
                                list1.remove(list1.size() - 1);

                            final Iterable<DataSnapshot> iterable1 = builder.getChildren();

                            int chronoPosition = 0;
                            Iterator iterator1 = iterable1.iterator();

                            while (iterator1.hasNext()) {
                                // New chronos are built from the group's settings and filled from
                                // the remote entry below.
                                if (list1.size() <= chronoPosition)
                                    list1.add(new Chrono(cg.nextPosition()));
                                Chrono chrono = (Chrono) list1.get(chronoPosition);
                                final DataSnapshot params5 = (DataSnapshot) iterator1.next();

                                // Keys match saveSessionData: "a" id, "d" name, "b" start time,
                                // "c" state, "e" laps and "f" header lap.
                                chrono.position = params5.child("a").getValue(Integer.class);
                                // The non-short-circuit | makes both setters run even when the
                                // first one reports a change.
                                boolean chronoChanged = chrono.setLabel(params5.child("d").getValue(String.class))
                                        | chrono.setStartTime(params5.child("b").getValue(Long.class));
                                int state = params5.child("c").getValue(Integer.class);
                                // Compared before assigning, since the assignment would hide the
                                // difference.
                                boolean stateChanged = chrono.state != state;
                                chrono.state = state;

                                DataSnapshot builder1 = params5.child("e");
                                int lapCount = chrono.laps.size();
                                // Only a different lap count is treated as a lap change. Lap
                                // contents loaded below are not compared.
                                boolean changed4 = chronoChanged | stateChanged | (long) lapCount != builder1.getChildrenCount();

                                while ((long) chrono.laps.size() > builder1.getChildrenCount())
                                    chrono.laps.remove(chrono.laps.size() - 1);

                                Iterable<DataSnapshot> iterable3 = builder1.getChildren();

                                int lapIndex = 0;
                                for (Iterator iterator3 = iterable3.iterator(); iterator3.hasNext(); ) {
                                    if (chrono.laps.size() <= lapIndex)
                                        chrono.laps.add(new Lap());
                                    Lap lap = (Lap) chrono.laps.get(lapIndex);
                                    DataSnapshot childEntry5 = (DataSnapshot) iterator3.next();

                                    lap.readFrom(childEntry5);
                                    lapIndex++;
                                }

                                // An absent "f" child keeps the current header lap.
                                if (params5.hasChild("f")) {
                                    // saveSessionData writes an empty string for "f" when there is
                                    // no header lap, so any string value clears it.
                                    if (params5.child("f").getValue() instanceof String) {
                                        chrono.currentLap = null;
                                    } else {
                                        Lap value = new Lap();
                                        value.readFrom(params5.child("f"));
                                        Lap previous = chrono.currentLap;
                                        // Only a header lap appearing, or a different split count,
                                        // is reported as a change. Other differences are applied
                                        // without notifying the view.
                                        changed4 |= previous == null || previous.subtimes.size() != value.subtimes.size();
                                        chrono.currentLap = value;
                                    }
                                }
                                chrono.recalculate();

                                changed0 |= changed4;
                                chronoPosition++;
                            }
                            changed |= changed0;
                            groupIndex++;
                        }
                    } else {
                        // A non-empty node with no children is reported as changed without
                        // touching the local groups.
                        changed = true;
                    }

                    // Clamps the selected group to the last remaining one. With no groups left it
                    // becomes -1.
                    if (AppUtils.getActiveGroup() >= ((ArrayList) ChronoStore.getInstance().owner).size())
                        AppUtils.setActiveGroup(((ArrayList) ChronoStore.getInstance().owner).size() - 1);

                    // Same clamp for the selected chrono within the group chosen above.
                    if (AppUtils.selectedChrono >= ChronoStore.getInstance().getChronos(AppUtils.getActiveGroup()).size())
                        AppUtils.setSelectedChrono(ChronoStore.getInstance().getChronos(AppUtils.getActiveGroup()).size() - 1);

                    boolean countChanged = chronoCount != ChronoStore.getInstance().getChronos(AppUtils.getActiveGroup()).size();

                    // The view is notified only when something changed and a fragment is still
                    // attached.
                    if ((manager.view != null) &&
                            (manager.view.getFragment() != null) && changed) {
                        manager.view.onSessionDataChanged(countChanged);
                        SettingsChangeListener.notifyChange(manager.view.getFragment().getContext());
                    }
                }

                return;
            }
            case 1:
                DataSnapshot dataSnapshot1 = params;

                if (dataSnapshot1.exists()) {
                    Iterable<DataSnapshot> iterable1 = params.getChildren();

                    // Counts users whose flag is true, plus the signed-in user's own entry
                    // whatever its flag.
                    int userCount = 0;
                    boolean showUserCount = true;

                    Iterator iterator1 = iterable1.iterator();

                    while (iterator1.hasNext()) {
                        DataSnapshot childEntry1 = (DataSnapshot) iterator1.next();
                        String dr1 = childEntry1.getKey();

                        if (childEntry1.getValue(Boolean.class) ||
                                dr1.equals
                                        (FirebaseAuth.getInstance()
                                                .getCurrentUser().getUid())) {
                            userCount++;
                        }

                        // While the signed-in user's own flag is false, the user count is not
                        // shown.
                        if (!childEntry1.getValue(Boolean.class) &&
                                dr1.equals
                                        (FirebaseAuth.getInstance()
                                                .getCurrentUser().getUid()))
                            showUserCount = false;
                    }
                    // More than 10 users ends the session, but only while firstUsersUpdate is set.
                    // The flag is cleared after every users update, so later joins past the limit
                    // are not checked.
                    if ((userCount > 10) && manager.firstUsersUpdate) {
                        // Clearing owner first makes endSession remove only this user's entry, not
                        // the whole session.
                        manager.active = false;
                        manager.owner = false;

                        if (manager.view != null &&
                                manager.view.getFragment() != null)
                            Toast.makeText(manager.view.getFragment().getContext(),
                                    R.string.session_error, Toast.LENGTH_SHORT).show();
                        // With view null, endSession's onSessionError skips onSessionEnded and the
                        // status box, since the toast above already reported the error.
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
                // The connection subscription delivers a boolean.
                boolean connected = params.getValue(Boolean.class);

                // skipConnectionEvent swallows exactly one update, and connected is left unchanged
                // for it.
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
                    // On reconnect, createSession registers this user's entry again.
                    if (connected)
                        manager.createSession(FirebaseAuth.getInstance().getCurrentUser());

                    // Stored last, so onConnectionChanged still sees the previous value in
                    // manager.connected.
                    manager.connected = connected;
                }
                return;
            }
        }
    }

    /**
     * A cancelled data subscription is reported as a lost session. The other kinds ignore it.
     */
    @Override
    public final void onCancelled(DatabaseError error) {
        switch (this.kind) {
            case 0:
                SessionManager manager2 = this.manager;
                manager2.onSessionLost();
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
