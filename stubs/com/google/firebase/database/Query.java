// Stand-in for Firebase Realtime Database (not served here): a location, or the children of one
// whose given child equals a value.
package com.google.firebase.database;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Query {

    final FirebaseDatabase database;
    final List<String> path;
    private final String orderBy;
    private final Object equalTo;

    Query(FirebaseDatabase database, List<String> path, String orderBy, Object equalTo) {
        this.database = database;
        this.path = path;
        this.orderBy = orderBy;
        this.equalTo = equalTo;
    }

    /**
     * A second call just replaces the key here, whereas Firebase throws when orderBy calls are
     * combined.
     */
    public Query orderByChild(String key) {
        return new Query(database, path, key, equalTo);
    }

    public Query equalTo(String value) {
        return new Query(database, path, orderBy, value);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.add(new FirebaseDatabase.Registration(this, listener, false));
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.add(new FirebaseDatabase.Registration(this, listener, true));
    }

    public void removeEventListener(ValueEventListener listener) {
        database.remove(path, listener);
    }

    DataSnapshot snapshot() {
        String key = path.isEmpty() ? null : path.get(path.size() - 1);
        Object value = database.read(path);
        // Without orderByChild, the equalTo value is ignored here, while Firebase would filter on
        // priority.
        if (orderBy != null && value instanceof Map) {
            TreeMap<String, Object> matching = new TreeMap<>(DataSnapshot.KEY_ORDER);
            for (Map.Entry<String, Object> child : FirebaseDatabase.castMap(value).entrySet()) {
                Object field = child.getValue() instanceof Map ? ((Map<?, ?>) child.getValue()).get(orderBy) : null;
                if (equalTo.equals(field)) matching.put(child.getKey(), child.getValue());
            }
            value = matching.isEmpty() ? null : matching;
        }
        return new DataSnapshot(key, DataSnapshot.copy(value));
    }
}
