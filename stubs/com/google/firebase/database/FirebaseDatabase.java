/*
 * Stand-in for the Firebase Realtime Database client, which no registry here serves: one local
 * tree of maps, lists and values, started from seed.json beside this file, with only the members
 * this app calls. Listeners hear later writes, on the main thread as Firebase calls them.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    final Map<String, Object> root;
    final List<DatabaseReference.Watch> watches = new CopyOnWriteArrayList<>();
    final Handler mainThread = new Handler(Looper.getMainLooper());

    private FirebaseDatabase(Map<String, Object> root) {
        this.root = root;
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) instance = new FirebaseDatabase(seed());
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> seed() {
        try (InputStream in = FirebaseDatabase.class.getResourceAsStream("seed.json")) {
            return (Map<String, Object>) tree(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Cannot read the database seed", e);
        }
    }

    /** Turns parsed JSON into the tree's maps and values; whole numbers become Long, as Firebase gives them. */
    static Object tree(Object json) throws JSONException {
        if (json instanceof JSONObject) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, tree(((JSONObject) json).get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) map.put(String.valueOf(i), tree(((JSONArray) json).get(i)));
            return map;
        }
        if (json instanceof Integer || json instanceof Long) return ((Number) json).longValue();
        return json == JSONObject.NULL ? null : json;
    }

    static List<String> split(String path) {
        List<String> out = new ArrayList<>();
        for (String part : path.split("/")) if (!part.isEmpty()) out.add(part);
        return out;
    }
}
