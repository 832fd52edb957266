// Stand-in for Firebase Storage (not served here): an upload of bytes into the storage folder.
package com.google.firebase.storage;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class UploadTask extends StorageTask<UploadTask.TaskSnapshot> {

    UploadTask(final File file, final byte[] bytes) {
        // The write runs on the main thread here, not in the background as Firebase uploads do.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    out.write(bytes);
                } catch (IOException e) {
                    completion.setException(e);
                    return;
                }
                // Progress is reported only once, at the end, while Firebase reports it as bytes
                // are sent.
                TaskSnapshot done = new TaskSnapshot(bytes.length, bytes.length);
                for (OnProgressListener<? super TaskSnapshot> listener : progressListeners) {
                    listener.onProgress(done);
                }
                completion.setResult(done);
            }
        });
    }

    public class TaskSnapshot {

        private final long transferred, total;

        TaskSnapshot(long transferred, long total) {
            this.transferred = transferred;
            this.total = total;
        }

        public long getBytesTransferred() {
            return transferred;
        }

        public long getTotalByteCount() {
            return total;
        }
    }
}
