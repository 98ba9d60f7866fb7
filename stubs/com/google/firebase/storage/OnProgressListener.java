// Stand-in for Firebase Storage's OnProgressListener (storage is a local folder, see FirebaseStorage).
package com.google.firebase.storage;

public interface OnProgressListener<ProgressT> {
    void onProgress(ProgressT snapshot);
}
