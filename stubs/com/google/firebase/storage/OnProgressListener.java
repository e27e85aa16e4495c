// Stand-in for Firebase Storage (not served here): receives transfer progress on the main thread.
package com.google.firebase.storage;

public interface OnProgressListener<ProgressT> {
    void onProgress(ProgressT snapshot);
}
