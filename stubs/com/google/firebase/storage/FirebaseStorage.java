// Stand-in for Firebase Storage (com.google.firebase:firebase-storage is not served here): files kept
// in a folder below the system temp dir.
package com.google.firebase.storage;

import java.io.File;

public class FirebaseStorage {

    private static FirebaseStorage instance;

    final File folder = new File(System.getProperty("java.io.tmpdir"), "firebase-storage");

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) instance = new FirebaseStorage();
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference(folder);
    }
}
