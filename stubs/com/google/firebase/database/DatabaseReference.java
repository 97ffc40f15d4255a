/*
 * Part of the Firebase Realtime Database stand-in (see FirebaseDatabase.java): a path in the tree.
 */
package com.google.firebase.database;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final List<String> path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = FirebaseDatabase.split(path);
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, String.join("/", path) + "/" + pathString);
    }

    /** Writes a value (a Map, a number, a boolean, a string or a bean), then tells the listeners whose path it touches. */
    @SuppressWarnings("unchecked")
    public void setValue(Object value) {
        Object stored = toTree(value);
        synchronized (database) {
            Map<String, Object> node = database.root;
            for (int i = 0; i < path.size() - 1; i++) {
                Object next = node.get(path.get(i));
                if (!(next instanceof Map)) node.put(path.get(i), next = new LinkedHashMap<String, Object>());
                node = (Map<String, Object>) next;
            }
            // Removing a leaf leaves its parent maps behind even when they are now empty, so
            // reading such a parent gives an empty Map. Firebase keeps no empty nodes, so there
            // the same read gives null.
            if (stored == null) node.remove(path.get(path.size() - 1));
            else node.put(path.get(path.size() - 1), stored);
        }
        for (Watch watch : database.watches) {
            List<String> other = watch.reference.path;
            int common = Math.min(other.size(), path.size());
            if (other.subList(0, common).equals(path.subList(0, common))) watch.deliver();
        }
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        Watch watch = new Watch(this, listener);
        database.watches.add(watch);
        watch.deliver();
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        // Every watch holding this listener is dropped, whatever path it was added on. Firebase
        // removes the listener only from this reference's location.
        database.watches.removeIf(watch -> watch.listener == listener);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        new Watch(this, listener).deliver();
    }

    @SuppressWarnings("unchecked")
    Object read() {
        synchronized (database) {
            Object node = database.root;
            for (String key : path) {
                if (!(node instanceof Map)) return null;
                node = ((Map<String, Object>) node).get(key);
            }
            return copy(node);
        }
    }

    String key() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    @SuppressWarnings("unchecked")
    private static Object copy(Object node) {
        if (!(node instanceof Map)) return node;
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : ((Map<String, Object>) node).entrySet()) out.put(e.getKey(), copy(e.getValue()));
        return out;
    }

    private static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) return value;
        if (value instanceof Integer || value instanceof Long || value instanceof Short) return ((Number) value).longValue();
        if (value instanceof Number) return ((Number) value).doubleValue();
        try {
            // A List or array becomes a JSON array here, which JSONObject rejects, so it ends in
            // IllegalArgumentException. Firebase stores a list as children keyed 0, 1, 2 and so
            // on.
            return FirebaseDatabase.tree(new JSONObject(new Gson().toJson(value)));
        } catch (JSONException e) {
            throw new IllegalArgumentException("Cannot store " + value, e);
        }
    }

    /** A listener on this path, called on the main thread with a snapshot taken at call time. */
    static final class Watch {
        final DatabaseReference reference;
        final ValueEventListener listener;

        Watch(DatabaseReference reference, ValueEventListener listener) {
            this.reference = reference;
            this.listener = listener;
        }

        void deliver() {
            reference.database.mainThread.post(() ->
                    listener.onDataChange(new DataSnapshot(reference.key(), reference.read())));
        }
    }
}
