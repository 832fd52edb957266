// Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database is not served here):
// one process-wide tree in memory, with the members this app calls.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    /** The whole tree: each node a TreeMap of children, each leaf a String, Long, Double or Boolean. */
    private final TreeMap<String, Object> root = new TreeMap<>(DataSnapshot.KEY_ORDER);
    private final List<Registration> registrations = new ArrayList<>();
    private final Handler mainThread = new Handler(Looper.getMainLooper());

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) instance = new FirebaseDatabase();
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<String>());
    }

    static class Registration {
        final Query query;
        final ValueEventListener listener;
        final boolean once;
        /** The data this listener was last given; an unchanged location is not reported again. */
        Object last;

        Registration(Query query, ValueEventListener listener, boolean once) {
            this.query = query;
            this.listener = listener;
            this.once = once;
        }
    }

    Object read(List<String> path) {
        Object node = root;
        for (String key : path) {
            if (!(node instanceof Map)) return null;
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    /** Writes value (null deletes) at path, then tells every listener at, above or below it. */
    void write(List<String> path, Object value) {
        writeQuietly(path, value);
        changed(path);
    }

    void writeQuietly(List<String> path, Object value) {
        Object stored = normalize(value);
        if (path.isEmpty()) {
            root.clear();
            if (stored instanceof Map) root.putAll(castMap(stored));
            return;
        }
        List<TreeMap<String, Object>> parents = new ArrayList<>();
        TreeMap<String, Object> node = root;
        for (String key : path.subList(0, path.size() - 1)) {
            parents.add(node);
            Object next = node.get(key);
            if (!(next instanceof TreeMap)) {
                if (stored == null) return;
                next = new TreeMap<String, Object>(DataSnapshot.KEY_ORDER);
                node.put(key, next);
            }
            node = castMap(next);
        }
        String last = path.get(path.size() - 1);
        if (stored == null) node.remove(last);
        else node.put(last, stored);
        // A node left with no children no longer exists.
        for (int i = parents.size() - 1; i >= 0 && node.isEmpty(); i--) {
            parents.get(i).remove(path.get(i));
            node = parents.get(i);
        }
    }

    void changed(List<String> path) {
        for (Registration registration : new ArrayList<>(registrations)) {
            List<String> at = registration.query.path;
            int common = Math.min(at.size(), path.size());
            if (at.subList(0, common).equals(path.subList(0, common))) deliver(registration, false);
        }
    }

    void add(Registration registration) {
        registrations.add(registration);
        deliver(registration, true);
    }

    /** Drops the listener only where it was added at this location, as the real database does. */
    void remove(List<String> path, ValueEventListener listener) {
        for (Registration registration : new ArrayList<>(registrations)) {
            if (registration.listener == listener && registration.query.path.equals(path)) {
                registrations.remove(registration);
            }
        }
    }

    /** Hands the listener the data as it is now, on the main thread, after the current call. */
    private void deliver(final Registration registration, boolean first) {
        final DataSnapshot snapshot = registration.query.snapshot();
        if (!first && Objects.equals(registration.last, snapshot.value)) return;
        registration.last = snapshot.value;
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                if (!registrations.contains(registration)) return;
                if (registration.once) registrations.remove(registration);
                registration.listener.onDataChange(snapshot);
            }
        });
    }

    @SuppressWarnings("unchecked")
    static TreeMap<String, Object> castMap(Object node) {
        return (TreeMap<String, Object>) node;
    }

    /** Copies a value into the tree's own form; whole numbers become Long, empty maps nothing. */
    private static Object normalize(Object value) {
        if (value instanceof Map) {
            TreeMap<String, Object> node = new TreeMap<>(DataSnapshot.KEY_ORDER);
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Object child = normalize(entry.getValue());
                if (child != null) node.put(String.valueOf(entry.getKey()), child);
            }
            return node.isEmpty() ? null : node;
        }
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Double || value instanceof Float) {
            double d = ((Number) value).doubleValue();
            return d == Math.rint(d) && !Double.isInfinite(d) ? (Object) (long) d : (Object) d;
        }
        if (value == null || value instanceof String || value instanceof Long || value instanceof Boolean) {
            return value;
        }
        throw new IllegalArgumentException("Values of type " + value.getClass().getName() + " can't be stored here");
    }
}
