// Stand-in for Firebase Realtime Database (not served here): a location in the in-memory tree.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path, null, null);
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, resolve(pathString));
    }

    public Task<Void> setValue(Object value) {
        database.write(path, value);
        return Tasks.forResult(null);
    }

    /** Sets just the given children (their keys may be paths) and leaves the others as they are. */
    public Task<Void> updateChildren(Map<String, Object> update) {
        for (Map.Entry<String, Object> entry : update.entrySet()) {
            database.writeQuietly(resolve(entry.getKey()), entry.getValue());
        }
        database.changed(path);
        return Tasks.forResult(null);
    }

    private List<String> resolve(String pathString) {
        List<String> full = new ArrayList<>(path);
        for (String key : Arrays.asList(pathString.split("/"))) {
            if (!key.isEmpty()) full.add(key);
        }
        return full;
    }
}
