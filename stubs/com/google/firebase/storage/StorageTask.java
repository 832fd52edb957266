// Stand-in for Firebase Storage (not served here): a running transfer, whose listeners chain.
package com.google.firebase.storage;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike Firebase's StorageTask, this stub does not extend Task, so it has no getResult,
 * isComplete or continueWith.
 */
public abstract class StorageTask<R> {

    final TaskCompletionSource<R> completion = new TaskCompletionSource<>();
    final List<OnProgressListener<? super R>> progressListeners = new ArrayList<>();

    public StorageTask<R> addOnSuccessListener(OnSuccessListener<? super R> listener) {
        completion.getTask().addOnSuccessListener(listener);
        return this;
    }

    public StorageTask<R> addOnFailureListener(OnFailureListener listener) {
        completion.getTask().addOnFailureListener(listener);
        return this;
    }

    public StorageTask<R> addOnProgressListener(OnProgressListener<? super R> listener) {
        progressListeners.add(listener);
        return this;
    }
}
