// Stand-in for Firebase Storage (not served here): a file's place in the storage folder.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;

public class StorageReference {

    private final File file;

    StorageReference(File file) {
        this.file = file;
    }

    public StorageReference child(String path) {
        return new StorageReference(new File(file, path));
    }

    /** Stores the bytes once the caller has added its listeners, reporting progress, then success. */
    public UploadTask putBytes(byte[] bytes) {
        return new UploadTask(file, bytes);
    }

    public Task<Uri> getDownloadUrl() {
        if (!file.isFile()) {
            return Tasks.forException(new FileNotFoundException("Object does not exist at location " + file));
        }
        return Tasks.forResult(Uri.fromFile(file));
    }
}
