package app.core;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import androidx.fragment.app.FragmentActivity;
import app.fragment.callback.SettingsChangeListener;

import it.bralabex.zchron.R;
import it.bralabex.zchron.activities.QRCodeDisplay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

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
            FirebaseDatabase.getInstance().setPersistenceEnabled(true);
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
    public final void createSession(FirebaseUser user) {
        DatabaseReference userRef = usersRef()
                .child(user.getUid());

        userRef.setValue(true);
        // non-owners queue a write of false to their own user node
        if (!owner) {
            userRef.onDisconnect().setValue(false);
        }
    }

    /**
     * Creates a session owned by the user: writes its info node, then joins it as the link path
     * does; the info update opens the QR code while active is set.
     */
    public final void startSession(FragmentActivity activity, SessionView view, FirebaseUser user) {
        String key = UUID.randomUUID().toString().replace("-", "");
        Map info = new HashMap();
        info.put("ownerId", user.getUid());
        info.put("context", AppUtils.chronoContext);
        FirebaseDatabase.getInstance().getReference("sessionsinfo/" + key).setValue(info);
        join(activity, view, user, key, true);
        saveSessionData();
    }

    /** Joins the session under key as its owner or a guest: every flag is set before attach and createSession run. */
    public final void join(FragmentActivity activity, SessionView view, FirebaseUser user, String key, boolean asOwner) {
        owner = asOwner;
        firstUsersUpdate = true;
        skipConnectionEvent = true;
        setSessionKey(key);
        connected = true;
        active = true;
        attach(activity, view);
        createSession(user);
    }

    /**
     * Attaches view callback and starts listening to the session nodes
     *
     * @param activity the host activity
     */
    public final void attach(FragmentActivity activity, SessionView view) {
        // clear any listeners that might have leaked
        detachListeners();

        // don't attach without a session
        if (!hasSession())
            return;

        // Set only after detachListeners, because that call clears view.
        this.view = view;

        // remember any listeners so we can dispose them when needed
        DatabaseReference sessionRef = null;

        if (sessionKey != null) {
            String key = sessionKey;
            sessionRef = FirebaseDatabase.getInstance().getReference("sessionsinfo/" + key);
        }
        AuthResultListener handler = new AuthResultListener(this, activity);
        sessionRef.addValueEventListener(handler);
        // Every registration is recorded so detachListeners can remove it later.
        listeners.put(sessionRef, handler);

        // start monitoring data updates
        DatabaseReference dataRef = dataRef();
        // Kinds 0, 1 and 2 select the data, users and connection handlers in SessionListener.
        SessionListener dataListener = new SessionListener(this, 0);
        dataRef.addValueEventListener(dataListener);
        listeners.put(dataRef, dataListener);

        // start monitoring user updates
        DatabaseReference usersRef = usersRef();
        SessionListener usersListener = new SessionListener(this, 1);
        usersRef.addValueEventListener(usersListener);
        listeners.put(usersRef, usersListener);

        // start monitoring connection status
        DatabaseReference connectedRef = FirebaseDatabase.getInstance().getReference(".info/connected");

        SessionListener connectionListener = new SessionListener(this, 2);

        connectedRef.addValueEventListener(connectionListener);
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
                Toast.makeText(view.getFragment().getContext(), R.string.session_server_error,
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
                Toast.makeText(view.getFragment().getContext(), R.string.session_lost,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    public final DatabaseReference dataRef() {
        DatabaseReference dataRef = null;

        if (sessionKey != null) {
            String key = sessionKey;
            dataRef = FirebaseDatabase.getInstance().getReference("sessionsdata/" + key);
        }

        return dataRef;
    }

    public final DatabaseReference usersRef() {
        DatabaseReference usersRef = null;

        if (sessionKey != null) {
            String key = sessionKey;
            usersRef = FirebaseDatabase.getInstance().getReference("sessionsusers/" + key);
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
            DatabaseReference ref = (DatabaseReference) entry.getKey();
            ValueEventListener listener = (ValueEventListener) entry.getValue();

            ref.removeEventListener(listener);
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
        AppUtils.prefs.edit().putString("syncSessionKey", key).apply();
        AppUtils.syncSessionKey = key;
    }

    /**
     * Shows the syncing status message
     *
     * @param show    whether the status box is visible
     * @param message the status message
     */
    public final void showStatus(boolean show, String message, boolean showExitButton) {
        // Requires view and its fragment to be non-null. Every caller checks both first.
        final View status = view.getFragment().getView().findViewById(R.id.sync_status_box);
        status.setVisibility(show ? View.VISIBLE : View.GONE);

        TextView statusLbl = status.findViewById(R.id.sync_status_msg);
        statusLbl.setText(message);

        View button = status.findViewById(R.id.button_exit);
        button.setVisibility(showExitButton ? View.VISIBLE : View.GONE);

        status.findViewById(R.id.button_exit)
                .setOnClickListener(new ClickAction(this, 7));
    }

    /**
     * Opens the QR code screen with the session link
     */
    public final void openQrCode(FragmentActivity context) {
        Intent intent = new Intent(context, QRCodeDisplay.class);

        intent.putExtra
                (null, "https://timer-sync.example" +
                        "/syncsession/" + sessionKey);
        context.startActivity(intent);
    }

    /**
     * Starts the session key watch on a new thread
     */
    public final void startKeyWatch() {
        DelegateHost host = new DelegateHost(this, 24);
        new Thread(new BackgroundTask(host, 15)).start();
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
            dataRef().setValue(null);
            usersRef().setValue(null);
            DatabaseReference ref = null;

            if (sessionKey != null) {
                String key = sessionKey;
                ref = FirebaseDatabase.getInstance().getReference("sessionsinfo/" + key);
            }
            ref.setValue(null);
        } else {
            FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
            if (user != null) {
                usersRef()
                        .child(user.getUid())
                        .setValue(null);
            }
        }
        // set session key to null in preferences
        setSessionKey(null);

        SettingsChangeListener.resetState();
    }

    /**
     * Saves the ChronoGroups into the session data node
     */
    public final void saveSessionData() {
        // Writes the whole group tree each time. Its keys are the ones SessionListener kind 0
        // reads back.
        if (hasSession()) {
            DatabaseReference ref = dataRef();

            final ChronoStore store = ChronoStore.getInstance();

            ArrayList groups = new ArrayList();

            for (int groupIndex = 0; groupIndex < ((ArrayList) store.owner).size(); groupIndex++) {
                ChronoGroup group = (ChronoGroup) ((ArrayList) store.owner).get(groupIndex);

                HashMap groupMap = new HashMap();
                groupMap.put("a", group.index);
                groupMap.put("b", group.name);

                ArrayList chronos = new ArrayList();

                for (int chronoIndex = 0; chronoIndex < group.chronos.size(); chronoIndex++) {
                    Chrono chrono = (Chrono) group.chronos.get(chronoIndex);

                    HashMap chronoMap = new HashMap();

                    chronoMap.put("a", chrono.position);
                    chronoMap.put("d", chrono.label);
                    chronoMap.put("b", chrono.startTime);
                    chronoMap.put("c", chrono.state);

                    if (chrono.currentLap != null) {
                        HashMap headerLap = new HashMap();
                        headerLap.put("a", chrono.currentLap.time);
                        headerLap.put("b", chrono.currentLap.subtimes);

                        chronoMap.put("f", headerLap);
                    } else {
                        // An empty string marks "no header lap". The reader clears the header lap
                        // on any string in "f".
                        chronoMap.put("f", "");
                    }

                    ArrayList laps = new ArrayList();

                    for (int lapIndex = 0; lapIndex < chrono.laps.size(); lapIndex++) {
                        Lap lap = (Lap) chrono.laps.get(lapIndex);

                        HashMap lapMap = new HashMap();
                        lapMap.put("a", lap.time);
                        lapMap.put("b", lap.subtimes);

                        laps.add(lapMap);
                    }
                    chronoMap.put("e", laps);

                    chronos.add(chronoMap);
                }
                groupMap.put("c", chronos);

                groups.add(groupMap);
            }
            // Replaces the entire data node, so every listener trims its extra local entries on
            // the next update.
            ref.setValue(groups);
        }
    }
}
