// Stand-in for FirebaseUI's database adapter (the served releases need AndroidX and the real
// firebase-database): turns one child of the query into a row's model.
package com.firebase.ui.database;

import com.google.firebase.database.DataSnapshot;

public interface SnapshotParser<T> {

    T parseSnapshot(DataSnapshot snapshot);
}
