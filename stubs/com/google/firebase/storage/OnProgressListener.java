// Stand-in for Firebase Storage (not served here): told how far a transfer has got.
package com.google.firebase.storage;

public interface OnProgressListener<ProgressT> {

    void onProgress(ProgressT snapshot);
}
