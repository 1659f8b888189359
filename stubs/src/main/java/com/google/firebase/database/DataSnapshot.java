// Stand-in for Firebase Realtime Database's DataSnapshot: a node of the in-process tree as it was
// when the snapshot was taken.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final DatabaseReference ref;
    private final Object node;

    DataSnapshot(DatabaseReference ref, Object node) {
        this.ref = ref;
        this.node = node;
    }

    public boolean exists() {
        return node != null;
    }

    public DataSnapshot child(String path) {
        DatabaseReference childRef = ref.child(path);
        return new DataSnapshot(childRef, FirebaseDatabase.walk(node, childRef.path.subList(ref.path.size(), childRef.path.size())));
    }

    public boolean hasChild(String path) {
        return child(path).exists();
    }

    public long getChildrenCount() {
        return node instanceof Map ? ((Map) node).size() : 0;
    }

    /** The children in key order (list entries by index). */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (node instanceof Map)
            for (Map.Entry<String, Object> entry : ((Map<String, Object>) node).entrySet())
                children.add(new DataSnapshot(ref.child(entry.getKey()), entry.getValue()));
        return children;
    }

    public String getKey() {
        return ref.getKey();
    }

    /** String, Boolean, Long, Double, a List (children "0".."n-1") or a Map; null when absent. */
    public Object getValue() {
        return plain(node);
    }

    /** Numbers convert to Integer, Long or Double; other values must already be of that class. */
    public <T> T getValue(Class<T> valueType) {
        if (node == null)
            return null;
        if (node instanceof Number) {
            Number number = (Number) node;
            if (valueType == Integer.class)
                return valueType.cast(number.intValue());
            if (valueType == Long.class)
                return valueType.cast(number.longValue());
            if (valueType == Double.class)
                return valueType.cast(number.doubleValue());
        }
        // Only numbers convert; the library's mapper also fills a plain Java class from a Map
        // node, which throws here.
        Object value = plain(node);
        if (!valueType.isInstance(value))
            throw new DatabaseException("Failed to convert value of type " + value.getClass().getName()
                    + " to " + valueType.getName());
        return valueType.cast(value);
    }

    private static Object plain(Object node) {
        if (!(node instanceof Map))
            return node;
        Map<String, Object> map = (Map<String, Object>) node;
        boolean list = true;
        int i = 0;
        // Only dense keys 0..n-1 make a List here; the library also makes one, with null gaps,
        // when over half the indices up to the highest key hold values.
        for (String key : map.keySet())
            list &= key.equals(String.valueOf(i++));
        if (list) {
            List<Object> result = new ArrayList<>();
            for (Object child : map.values())
                result.add(plain(child));
            return result;
        }
        Map<String, Object> result = new HashMap<>();
        for (Map.Entry<String, Object> entry : map.entrySet())
            result.put(entry.getKey(), plain(entry.getValue()));
        return result;
    }
}
