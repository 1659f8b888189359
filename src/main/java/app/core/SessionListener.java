package app.core;

import A2.q_2;
import A2.x_2;
import app.chrono.ChronoGroup;
import app.chrono.ChronoStore;
import app.chrono.Chrono;
import app.chrono.Lap;
import app.util.AppUtils;
import app.fragment.callback.v_2;
import it.bralabex.zchron.R;
import n0.u_2;

import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Listener shared by the three session subscriptions. kind selects the handler: 0 for the session
 * data node, 1 for the users node, and any other value for the connection state (attach passes 2).
 */
public final class SessionListener implements n2.m_2 {
    public final int kind;
    public final SessionManager manager;

    private void onStart() { }

    private void onStop() { }

    @Override
    public final void a(u_2 params) {
        final SessionManager manager = this.manager;

        switch (this.kind) {
            case 0: {
                q_2 dataSnapshot = (q_2) params.b;

                // An empty data node leaves the local groups untouched and sends nothing to the
                // view.
                if (!dataSnapshot.a.isEmpty()) {
                    // Chrono count of the selected group before the merge. It is compared at the
                    // end to tell the view whether that count changed.
                    int chronoCount = ChronoStore.getInstance().getChronos(AppUtils.getGroupIndex()).size();
                    boolean changed;

                    // The merge works in place. Local lists are trimmed or grown to the remote
                    // child counts, then existing objects are overwritten by position, so
                    // references to surviving groups, chronos and laps stay valid.
                    if (dataSnapshot.a.o() > 0) {
                        ArrayList groups = (ArrayList) ChronoStore.getInstance().groups;
                        // Drops trailing local groups beyond the remote count. For example, 5
                        // local groups and 3 remote ones leave indexes 0 to 2.
                        while ((long) groups.size() > dataSnapshot.a.o())
                            groups.remove(groups.size() - 1);
                        n2.a_2 iterable = params.m();
                        changed = false;

                        int groupIndex = 0;
                        Iterator iterator = iterable.a;

                        while (iterator.hasNext()) {
                            // A remote group with no local counterpart is added and counts as a
                            // change. addGroup must extend groups so the get below finds
                            // groupIndex.
                            if (groups.size() <= groupIndex) {
                                ChronoStore.getInstance().addGroup();
                                changed = true;
                            }
                            ChronoGroup cg = (ChronoGroup) groups.get(groupIndex);
                            final A2.u_2 childEntry = (A2.u_2) iterator.next();

                            n2.d_2 dr = ((n2.d_2) iterable.b.j)
                                    .b(childEntry.a.a);
                            q_2 groupSnapshot = q_2.d(childEntry.b);

                            dr.b("a");
                            s2.f_2 idPath = new s2.f_2("a");
                            x_2 groupNode = groupSnapshot.a;
                            // Keys match saveSessionData: "a" is the group id, "b" its name and
                            // "c" its chronos.
                            cg.id = (Integer) w2.b_2.b(q_2.d(groupNode.h(idPath)).a.getValue(), Integer.class);
                            dr.b("b");
                            cg.name = (String) w2.b_2.b(q_2.d(groupNode.h(new s2.f_2("b"))).a.getValue(), String.class);

                            n2.d_2 chronosRef = dr.b("c");
                            x_2 chronosNode = groupNode.h(new s2.f_2("c"));
                            q_2 chronosSnapshot;
                            final u_2 builder = new u_2(chronosRef, chronosSnapshot = q_2.d(chronosNode), 1);

                            ArrayList list1 = cg.chronos;
                            // A differing chrono count alone marks the group as changed. It is
                            // measured before trimming.
                            boolean changed0 = (long) list1.size() != chronosSnapshot.a.o();

                            while ((long) list1.size() > ((q_2) builder.b).a.o())
                                list1.remove(list1.size() - 1);

                            final n2.a_2 iterable1 = builder.m();

                            int chronoPosition = 0;
                            Iterator iterator1 = iterable1.a;

                            while (iterator1.hasNext()) {
                                // New chronos are built from the group's settings and filled from
                                // the remote entry below.
                                if (list1.size() <= chronoPosition)
                                    list1.add(new Chrono(cg.getSettings()));
                                Chrono chrono = (Chrono) list1.get(chronoPosition);
                                final A2.u_2 childEntry0 = (A2.u_2) iterator1.next();

                                final u_2 params5 = new u_2(((n2.d_2) iterable1.b.j)
                                        .b(childEntry0.a.a),
                                        q_2.d(childEntry0.b), 1);

                                // Keys match saveSessionData: "a" id, "d" name, "b" start time,
                                // "c" state, "e" laps and "f" header lap.
                                chrono.id = (Integer) params5.h("a").p(Integer.class);
                                // The non-short-circuit | makes both setters run even when the
                                // first one reports a change.
                                boolean chronoChanged = chrono.setName((String) params5.h("d").p(String.class))
                                        | chrono.setStartTime((Long) params5.h("b").p(Long.class));
                                int state = (Integer) params5.h("c").p(Integer.class);
                                // Compared before assigning, since the assignment would hide the
                                // difference.
                                boolean stateChanged = chrono.state != state;
                                chrono.state = state;

                                u_2 builder1 = params5.h("e");
                                int lapCount = chrono.laps.size();
                                q_2 lapsSnapshot = (q_2) builder1.b;
                                // Only a different lap count is treated as a lap change. Lap
                                // contents loaded below are not compared.
                                boolean changed4 = chronoChanged | stateChanged | (long) lapCount != lapsSnapshot.a.o();

                                while ((long) chrono.laps.size() > lapsSnapshot.a.o())
                                    chrono.laps.remove(chrono.laps.size() - 1);

                                n2.a_2 iterable3 = builder1.m();

                                int lapIndex = 0;
                                for (Iterator iterator3 = iterable3.a; iterator3.hasNext(); ) {
                                    if (chrono.laps.size() <= lapIndex)
                                        chrono.laps.add(new Lap());
                                    Lap lap = (Lap) chrono.laps.get(lapIndex);
                                    A2.u_2 childEntry5 = (A2.u_2) iterator3.next();

                                    lap.load(new u_2(((n2.d_2) iterable3.b.j)
                                            .b(childEntry5.a.a),
                                            q_2.d(childEntry5.b), 1));
                                    lapIndex++;
                                }

                                // validate the "f" child path the same way a snapshot child lookup does
                                n2.d_2 chronoRef = (n2.d_2) params5.j;
                                s2.f_2 parentPath = chronoRef.b.v();
                                if ((parentPath != null ? new n2.d_2(chronoRef.a, parentPath) : null) == null)
                                    v2.n_2.b("f");
                                else
                                    v2.n_2.a("f");

                                // An absent "f" child keeps the current header lap.
                                if (!((q_2) params5.b).a.h(new s2.f_2("f")).isEmpty()) {
                                    // saveSessionData writes an empty string for "f" when there is
                                    // no header lap, so any string value clears it.
                                    if (((q_2) params5.h("f").b).a.getValue() instanceof String) {
                                        chrono.headerLap = null;
                                    } else {
                                        Lap value = new Lap();
                                        value.load(params5.h("f"));
                                        Lap previous = chrono.headerLap;
                                        // Only a header lap appearing, or a different split count,
                                        // is reported as a change. Other differences are applied
                                        // without notifying the view.
                                        changed4 |= previous == null || previous.splits.size() != value.splits.size();
                                        chrono.headerLap = value;
                                    }
                                }
                                chrono.update();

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
                    if (AppUtils.getGroupIndex() >= ((ArrayList) ChronoStore.getInstance().groups).size())
                        AppUtils.setGroupIndex(((ArrayList) ChronoStore.getInstance().groups).size() - 1);

                    // Same clamp for the selected chrono within the group chosen above.
                    if (AppUtils.chronoIndex >= ChronoStore.getInstance().getChronos(AppUtils.getGroupIndex()).size())
                        AppUtils.setChronoIndex(ChronoStore.getInstance().getChronos(AppUtils.getGroupIndex()).size() - 1);

                    boolean countChanged = chronoCount != ChronoStore.getInstance().getChronos(AppUtils.getGroupIndex()).size();

                    // The view is notified only when something changed and a fragment is still
                    // attached.
                    if ((manager.view != null) &&
                            (manager.view.getFragment() != null) && changed) {
                        manager.view.onSessionDataChanged(countChanged);
                        v_2.k(manager.view.getFragment().v());
                    }
                }

                return;
            }
            case 1:
                q_2 dataSnapshot1 = (q_2) params.b;

                if (!dataSnapshot1.a.isEmpty()) {
                    n2.a_2 iterable1 = params.m();

                    // Counts users whose flag is true, plus the signed-in user's own entry
                    // whatever its flag.
                    int userCount = 0;
                    boolean showUserCount = true;

                    Iterator iterator1 = iterable1.a;

                    while (iterator1.hasNext()) {
                        A2.u_2 childEntry1 = (A2.u_2) iterator1.next();
                        n2.d_2 dr1 = ((n2.d_2) iterable1.b.j)
                                .b(childEntry1.a.a);
                        x_2 node1 = q_2.d(childEntry1.b).a;

                        if (((Boolean) w2.b_2.b(node1.getValue(), Boolean.class)) ||
                                dr1.c().equals
                                        (((k2.d_2) FirebaseAuth.getInstance()
                                                .f).b.a)) {
                            userCount++;
                        }

                        // While the signed-in user's own flag is false, the user count is not
                        // shown.
                        if (!((Boolean) w2.b_2.b(node1.getValue(), Boolean.class)) &&
                                dr1.c().equals
                                        (((k2.d_2) FirebaseAuth.getInstance()
                                                .f).b.a))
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
                            Toast.makeText(manager.view.getFragment().v(),
                                    R.string.session_error, Toast.LENGTH_SHORT).show();
                        // With view null, endSession's onSessionError skips onSessionEnded and the
                        // status box, since the toast above already reported the error.
                        manager.view = null;
                        manager.endSession();
                    } else if (showUserCount) {
                        long count = userCount;

                        if (manager.view != null)
                            if (manager.view.getFragment() != null) {
                                String msg = manager.view.getFragment().A(R.string.sessionUsers_append,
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
                boolean connected = (Boolean) params.p(Boolean.class);

                // skipConnectionEvent swallows exactly one update, and connected is left unchanged
                // for it.
                if (manager.skipConnectionEvent) {
                    manager.skipConnectionEvent = false;
                } else if (connected != manager.connected) {
                    if (manager.view != null) {
                        manager.view.onConnectionChanged();

                        if (!connected)
                            if (manager.view.getFragment() != null) {
                                String message = manager.view.getFragment().z(R.string.sync_waitingforconnection);
                                manager.showStatus(true, message, false);
                            }
                    }
                    // On reconnect, createSession registers this user's entry again.
                    if (connected)
                        manager.createSession(FirebaseAuth.getInstance().f);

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
    public final void b() {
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
