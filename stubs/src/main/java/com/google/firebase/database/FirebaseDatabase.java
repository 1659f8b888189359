// Stand-in for Firebase Realtime Database's FirebaseDatabase (the library is not served here).
// It holds one in-process JSON tree shared by everything in the process; there is no server.
// Nodes are Strings, Booleans, Longs, Doubles or sorted maps of child nodes; a list is stored as
// children "0", "1", ...; null, empty lists and empty maps are absent. Value listeners are told
// on the main looper when they are added and after each write that changes their node.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    /** Integer keys first, in numeric order, then the other keys in text order. */
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Long na = index(a), nb = index(b);
            if (na != null && nb != null)
                return na.compareTo(nb);
            if (na != null || nb != null)
                return na != null ? -1 : 1;
            return a.compareTo(b);
        }
    };

    private Object root;
    private boolean used;
    /**
     * Starting true, .info/connected reads true at once; the library reports false until it
     * reaches the server.
     */
    private boolean online = true;
    private final List<Registration> registrations = new ArrayList<>();
    /** Writes asked for through onDisconnect(); goOffline() makes them. */
    final List<Object[]> onDisconnectWrites = new ArrayList<>();

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null)
            instance = new FirebaseDatabase();
        return instance;
    }

    /** Nothing is kept on disk here; like the real call it must come before any other use. */
    public synchronized void setPersistenceEnabled(boolean enabled) {
        if (used)
            throw new DatabaseException("Calls to setPersistenceEnabled() must be made before any other usage of FirebaseDatabase instance.");
    }

    public synchronized DatabaseReference getReference(String path) {
        used = true;
        return new DatabaseReference(this, segments(new ArrayList<String>(), path));
    }

    /** Drops the connection: the writes asked for through onDisconnect() are made, and .info/connected turns false. */
    public void goOffline() {
        List<Object[]> writes;
        synchronized (this) {
            online = false;
            writes = new ArrayList<>(onDisconnectWrites);
            onDisconnectWrites.clear();
        }
        for (Object[] write : writes)
            write((List<String>) write[0], write[1]);
        notifyPath(Arrays.asList(".info"));
    }

    /** Connects again: .info/connected turns true. */
    public void goOnline() {
        synchronized (this) {
            online = true;
        }
        notifyPath(Arrays.asList(".info"));
    }

    static List<String> segments(List<String> parent, String path) {
        List<String> result = new ArrayList<>(parent);
        for (String segment : path.split("/"))
            if (!segment.isEmpty())
                result.add(segment);
        return result;
    }

    static Long index(String key) {
        // Keys of up to ten digits count as integers here, so "4294967296" sorts with the
        // integers; the library treats as integers only keys that fit a 32-bit int.
        return key.matches("0|[1-9][0-9]{0,9}") ? Long.valueOf(key) : null;
    }

    synchronized Object read(List<String> path) {
        if (!path.isEmpty() && path.get(0).equals(".info"))
            return path.equals(Arrays.asList(".info", "connected")) ? Boolean.valueOf(online) : null;
        return walk(root, path);
    }

    /** The node under node at the given keys, or null. */
    static Object walk(Object node, List<String> keys) {
        for (String key : keys)
            node = node instanceof Map ? ((Map) node).get(key) : null;
        return node;
    }

    void write(List<String> path, Object value) {
        Object node = toNode(value);
        synchronized (this) {
            root = put(root, path, 0, node);
        }
        notifyPath(path);
    }

    /** Posts to the listeners at, above or below path. */
    private void notifyPath(List<String> path) {
        List<Registration> touched = new ArrayList<>();
        synchronized (this) {
            for (Registration registration : registrations) {
                int n = Math.min(path.size(), registration.ref.path.size());
                if (path.subList(0, n).equals(registration.ref.path.subList(0, n)))
                    touched.add(registration);
            }
        }
        for (Registration registration : touched)
            post(registration, false);
    }

    private static Object put(Object node, List<String> path, int depth, Object value) {
        if (depth == path.size())
            return value;
        TreeMap<String, Object> map = new TreeMap<>(KEY_ORDER);
        if (node instanceof Map)
            map.putAll((Map<String, Object>) node);
        Object child = put(map.get(path.get(depth)), path, depth + 1, value);
        if (child == null)
            map.remove(path.get(depth));
        else
            map.put(path.get(depth), child);
        return map.isEmpty() ? null : map;
    }

    /** Turns a value given to setValue into a node: numbers become Long or Double. */
    static Object toNode(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean)
            return value;
        if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte)
            return ((Number) value).longValue();
        if (value instanceof Double || value instanceof Float)
            return ((Number) value).doubleValue();
        TreeMap<String, Object> map = new TreeMap<>(KEY_ORDER);
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Object child = toNode(entry.getValue());
                if (child != null)
                    map.put(String.valueOf(entry.getKey()), child);
            }
        } else if (value instanceof List) {
            List<?> list = (List<?>) value;
            for (int i = 0; i < list.size(); i++) {
                Object child = toNode(list.get(i));
                if (child != null)
                    map.put(String.valueOf(i), child);
            }
        } else {
            // A plain Java object is refused here; the library's mapper writes its public fields
            // and getters as children.
            throw new DatabaseException("Failed to parse node with class " + value.getClass());
        }
        return map.isEmpty() ? null : map;
    }

    synchronized void addListener(DatabaseReference ref, ValueEventListener listener) {
        Registration registration = new Registration(ref, listener);
        registrations.add(registration);
        post(registration, true);
    }

    synchronized void removeListener(DatabaseReference ref, ValueEventListener listener) {
        for (int i = registrations.size() - 1; i >= 0; i--) {
            Registration registration = registrations.get(i);
            if (registration.listener == listener && registration.ref.path.equals(ref.path)) {
                registration.active = false;
                registrations.remove(i);
            }
        }
    }

    private void post(final Registration registration, final boolean first) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Object node = read(registration.ref.path);
                synchronized (FirebaseDatabase.this) {
                    if (!registration.active || !first && Objects.equals(node, registration.last))
                        return;
                    registration.last = node;
                }
                registration.listener.onDataChange(new DataSnapshot(registration.ref, node));
            }
        });
    }

    private static final class Registration {
        final DatabaseReference ref;
        final ValueEventListener listener;
        boolean active = true;
        Object last;

        Registration(DatabaseReference ref, ValueEventListener listener) {
            this.ref = ref;
            this.listener = listener;
        }
    }
}
