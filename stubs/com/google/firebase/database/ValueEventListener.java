// Stand-in for Firebase Realtime Database (not served here): the listener that gets a location's data.
package com.google.firebase.database;

public interface ValueEventListener {

    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError databaseError);
}
