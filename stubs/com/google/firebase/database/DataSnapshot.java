/*
 * Part of the Firebase Realtime Database stand-in (see FirebaseDatabase.java): a copy of one node.
 */
package com.google.firebase.database;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    /** The node's value; a node whose keys are 0, 1, 2 … reads as a List, as in Firebase. */
    public Object getValue() {
        return plain(value);
    }

    /** Maps the node onto a bean by its property names, as Firebase does. */
    public <T> T getValue(Class<T> valueType) {
        Gson gson = new Gson();
        return value == null ? null : gson.fromJson(gson.toJsonTree(plain(value)), valueType);
    }

    private static Object plain(Object node) {
        if (!(node instanceof Map)) return node;
        Map<?, ?> map = (Map<?, ?>) node;
        boolean list = !map.isEmpty();
        for (int i = 0; list && i < map.size(); i++) list = map.containsKey(String.valueOf(i));
        if (list) {
            List<Object> out = new ArrayList<>();
            for (int i = 0; i < map.size(); i++) out.add(plain(map.get(String.valueOf(i))));
            return out;
        }
        Map<Object, Object> out = new java.util.LinkedHashMap<>();
        for (Map.Entry<?, ?> e : map.entrySet()) out.put(e.getKey(), plain(e.getValue()));
        return out;
    }

    public DataSnapshot child(String path) {
        Object node = value;
        String last = path;
        for (String part : FirebaseDatabase.split(path)) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(part) : null;
            last = part;
        }
        return new DataSnapshot(last, node);
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map)
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) children.add(new DataSnapshot((String) e.getKey(), e.getValue()));
        return children;
    }
}
