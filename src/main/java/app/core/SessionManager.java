package app.core;

import A2.x_2;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.auth.FirebaseAuth;

import app.fragment.callback.t_2;
import app.fragment.callback.v_2;

import it.bralabex.zchron.R;
import it.bralabex.zchron.activities.QRCodeDisplay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import n0.u_2;

import s2.F_2;
import s2.J_2;

import app.chrono.ChronoStore;
import app.chrono.ChronoGroup;
import app.chrono.Chrono;
import app.chrono.Lap;

import app.sessions.DelegateHost;
import app.tasks.BackgroundTask;
import app.ui.ClickAction;
import app.util.AppUtils;

/**
 * Session state shared through the static instance returned by getInstance.
 */
public final class SessionManager {
    public static SessionManager instance;
    public boolean firstUsersUpdate; // the user limit is only checked on the first users update
    public boolean skipConnectionEvent; // the next connection update is ignored once
    public boolean connected; // last state reported by .info/connected
    public boolean active = false;
    public boolean owner = false; // the owner removes the whole session when it ends
    public long lastUpdate = 0L;
    // keeps all the listeners so they can be removed later
    public final HashMap listeners = new HashMap<>();
    public SessionView view = null; // the object that is reacting to our updates
    public String sessionKey; // the key that identifies the session

    /**
     * A non-null key starts the key watch on a background thread during construction.
     */
    public SessionManager(String key) {
        this.sessionKey = key;
        if (key != null)
            startKeyWatch();
    }

    public static SessionManager getInstance() {
        if (instance == null) {
            // must run before any other use of the database instance
            n2.f_2 databaseProvider = n2.f_2.a();

            synchronized (databaseProvider) {
                if (databaseProvider.c != null)
                    throw new n2.c_2("Calls to setPersistenceEnabled() must be made " +
                            "before any other usage of FirebaseDatabase instance.");

                databaseProvider.b.g();
            }
            // The key comes from AppUtils.syncSessionKey, which setSessionKey also keeps, so a
            // saved session is resumed.
            instance = new SessionManager(AppUtils.syncSessionKey);
        }

        return instance;
    }

    /**
     * Registers a child for the given user under the session's users node. Owners skip the second
     * write below.
     */
    public final void createSession(j2.l_2 user) {
        n2.d_2 userRef = usersRef()
                .b(((k2.d_2) user).b.a);

        userRef.d(true);
        // non-owners queue a write of false to their own user node
        if (!owner) {
            s2.f_2 path = userRef.b;
            v2.n_2.d(path);
            u_2 builder = new u_2(2, false);
            s2.m_2 repo = userRef.a;
            builder.b = repo;
            builder.j = path;

            Boolean falseValue = Boolean.FALSE;
            A2.o_2 priority = A2.o_2.e;
            v2.n_2.d(path);
            B2.a_2 valueWriter = new B2.a_2(path);
            valueWriter.g(falseValue);
            Object value = w2.b_2.f(falseValue);
            v2.n_2.c(value);
            x_2 node = l1.g.d(value, priority);
            char[] chars = v2.m_2.a;
            TaskCompletionSource<Void> source = new TaskCompletionSource<>();
            v2.l_2 callback = new v2.l_2(source);
            v2.g task = new v2.g(source.getTask(), callback);
            repo.l(new J.l_2(builder, node, task, 6));
        }
    }

    /**
     * Attaches view callback and starts listening to the session nodes
     *
     * @param v the host activity
     */
    public final void attach(t_2 v, SessionView view) {
        // clear any listeners that might have leaked
        detachListeners();

        // don't attach if we are not ready
        if (!isReadyToSync())
            return;

        // Set only after detachListeners, because that call clears view.
        this.view = view;

        // remember any listeners so we can dispose them when needed
        n2.d_2 sessionRef = null;

        if (sessionKey != null) {
            String key = sessionKey;
            sessionRef = n2.f_2.a().b("sessionsinfo/" + key);
        }
        SessionInfoListener handler = new SessionInfoListener(this, v);
        sessionRef.a(handler);
        // Every registration is recorded so detachListeners can remove it later.
        listeners.put(sessionRef, handler);

        // start monitoring data updates
        n2.d_2 dataRef = dataRef();
        // Kinds 0, 1 and 2 select the data, users and connection handlers in SessionListener.
        SessionListener dataListener = new SessionListener(this, 0);
        dataRef.a(dataListener);
        listeners.put(dataRef, dataListener);

        // start monitoring user updates
        n2.d_2 usersRef = usersRef();
        SessionListener usersListener = new SessionListener(this, 1);
        usersRef.a(usersListener);
        listeners.put(usersRef, usersListener);

        // start monitoring connection status
        n2.d_2 connectedRef = n2.f_2.a().b(".info/connected");

        SessionListener connectionListener = new SessionListener(this, 2);

        connectedRef.a(connectionListener);
        listeners.put(connectedRef, connectionListener);
    }

    /**
     * Tells the view that the session ended, hides the status box and shows a message
     */
    public final void onSessionError() {
        if (view != null) {
            view.onSessionEnded();
            if (view.getFragment() != null) {
                showStatus(false, null, false);
                Toast.makeText(view.getFragment().v(), R.string.session_server_error,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Hides the status box and tells the user that the session was lost
     */
    public final void onSessionLost() {
        if (view != null) {
            if (view.getFragment() != null) {

                showStatus(false, null, false);
                Toast.makeText(view.getFragment().v(), R.string.session_lost,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    public final n2.d_2 dataRef() {
        n2.d_2 dataRef = null;

        if (sessionKey != null) {
            String key = sessionKey;
            dataRef = n2.f_2.a().b("sessionsdata/" + key);
        }

        return dataRef;
    }

    public final n2.d_2 usersRef() {
        n2.d_2 usersRef = null;

        if (sessionKey != null) {
            String key = sessionKey;
            usersRef = n2.f_2.a().b("sessionsusers/" + key);
        }
        return usersRef;
    }

    /*
    Returns true when we are ready to sync: either we don't have a session or we have a session
    but we are also connected to it
     */
    public final boolean isReadyToSync() {
        // No key gives true. A key while not connected gives false.
        return !hasSession() || connected;
    }

    /**
     * @return true if we have a session that needs to be monitored, false otherwise
     */
    public final boolean hasSession() {
        return sessionKey != null;
    }

    /**
     * Removes every registered listener and drops the attached view
     */
    public final void detachListeners() {
        HashMap listeners = this.listeners;
        if (listeners == null)
            return;

        for (Map.Entry entry : (Set<Map.Entry>) listeners.entrySet()) {
            n2.d_2 ref = (n2.d_2) entry.getKey();
            n2.m_2 listener = (n2.m_2) entry.getValue();

            if (listener == null)
                throw new NullPointerException("listener must not be null");

            F_2 spec = new F_2(ref.a, listener,
                    new x2.f_2(ref.b, ref.c));

            J_2 globalBus = J_2.b;

            synchronized (globalBus.a) {
                List oldListenersAtPath = (List) globalBus.a.get(spec);

                if (oldListenersAtPath != null && !oldListenersAtPath.isEmpty())
                    if (spec.f.c()) {
                        Set persistentPathsInUse = new HashSet();

                        for (int index = oldListenersAtPath.size() - 1; index >= 0; index--) {
                            F_2 specz = (F_2) oldListenersAtPath.get(index);
                            // handle only one registration per query spec
                            if (!persistentPathsInUse.contains(specz.f)) {
                                persistentPathsInUse.add(specz.f);
                                specz.a();
                            }
                        }
                    } else
                        ((F_2) oldListenersAtPath.get(0)).a();
            }

            ref.a.l(new n2.j_2(ref, spec, 0));
        }

        // Clearing the map and the view makes a second call a no-op.
        this.listeners.clear();
        view = null;
    }

    /**
     * Sets the currently active session key (should be null when there's no active session)
     *
     * @param key the session key (can be null)
     */
    public final void setSessionKey(String key) {
        sessionKey = key;
        // Persisted so a restart resumes the same session. A null key stores the absence of one.
        AppUtils.preferences.edit().putString("syncSessionKey", key).apply();
        AppUtils.syncSessionKey = key;
    }

    /**
     * Shows the syncing status message
     *
     * @param show    whether the status box is visible
     * @param message the status message
     */
    public final void showStatus(boolean show, String message, boolean showCancellationMsg) {
        // Requires view and its fragment to be non-null. Every caller checks both first.
        final View status = view.getFragment().M_3.findViewById(R.id.sync_status_box);
        status.setVisibility(show ? View.VISIBLE : View.GONE);

        TextView statusLbl = status.findViewById(R.id.sync_status_msg);
        statusLbl.setText(message);

        View button = status.findViewById(R.id.button_exit);
        button.setVisibility(showCancellationMsg ? View.VISIBLE : View.GONE);

        status.findViewById(R.id.button_exit)
                .setOnClickListener(new ClickAction(this, 7));
    }

    /**
     * Opens the QR code screen with the session link
     */
    public final void openQrCode(t_2 context) {
        Intent intent = new Intent(context, QRCodeDisplay.class);

        final int defaultFlags = QRCodeDisplay.DEFAULT_FLAGS;

        intent.putExtra
                (null, "https://sessions.example" +
                        "/syncsession/" + sessionKey);
        context.startActivity(intent);
    }

    /**
     * Starts the session key watch on a new thread
     */
    public final void startKeyWatch() {
        DelegateHost runnable = new DelegateHost(this, 24);
        new Thread(new BackgroundTask(runnable, 15)).start();
    }

    /**
     * Ends the sync session: the owner removes all the session nodes, any other user
     * removes only its own user node
     */
    public final void endSession() {
        // Does nothing without a session key.
        if (!hasSession())
            return;
        // Runs before detachListeners, which clears view, so the view can still be told the
        // session ended.
        onSessionError();
        detachListeners();

        // Only the owner deletes the data, users and info nodes. Any other user deletes only its
        // own entry.
        if (owner) {
            dataRef().d(null);
            usersRef().d(null);
            n2.d_2 ref = null;

            if (sessionKey != null) {
                String key = sessionKey;
                ref = n2.f_2.a().b("sessionsinfo/" + key);
            }
            ref.d(null);
        } else {
            j2.l_2 user = FirebaseAuth.getInstance().f;
            if (user != null) {
                usersRef()
                        .b(((k2.d_2) user).b.a)
                        .d(null);
            }
        }
        // set session key to null in preferences
        setSessionKey(null);

        v_2.y();
    }

    /**
     * Saves the ChronoGroups into the session data node
     */
    public final void saveSessionData() {
        // Writes the whole group tree each time. Its keys are the ones SessionListener kind 0
        // reads back.
        if (hasSession()) {
            n2.d_2 ref = dataRef();

            final ChronoStore storeInstance = ChronoStore.getInstance();

            ArrayList cs = new ArrayList();

            for (int groupIndex = 0; groupIndex < ((ArrayList) storeInstance.groups).size(); groupIndex++) {
                ChronoGroup g = (ChronoGroup) ((ArrayList) storeInstance.groups).get(groupIndex);

                HashMap gh = new HashMap();
                gh.put("a", g.id);
                gh.put("b", g.name);

                ArrayList chronoArray = new ArrayList();

                for (int chronoIndex = 0; chronoIndex < g.chronos.size(); chronoIndex++) {
                    Chrono chrono = (Chrono) g.chronos.get(chronoIndex);

                    HashMap ch = new HashMap();

                    ch.put("a", chrono.id);
                    ch.put("d", chrono.name);
                    ch.put("b", chrono.startTime);
                    ch.put("c", chrono.state);

                    if (chrono.headerLap != null) {
                        HashMap headerLap = new HashMap();
                        headerLap.put("a", chrono.headerLap.time);
                        headerLap.put("b", chrono.headerLap.splits);

                        ch.put("f", headerLap);
                    } else {
                        // An empty string marks "no header lap". The reader clears the header lap
                        // on any string in "f".
                        ch.put("f", "");
                    }

                    ArrayList laps = new ArrayList();

                    for (int lapIndex = 0; lapIndex < chrono.laps.size(); lapIndex++) {
                        Lap lap = (Lap) chrono.laps.get(lapIndex);

                        HashMap lh = new HashMap();
                        lh.put("a", lap.time);
                        lh.put("b", lap.splits);

                        laps.add(lh);
                    }
                    ch.put("e", laps);

                    chronoArray.add(ch);
                }
                gh.put("c", chronoArray);

                cs.add(gh);
            }
            // Replaces the entire data node, so every listener trims its extra local entries on
            // the next update.
            ref.d(cs);
        }
    }
}
