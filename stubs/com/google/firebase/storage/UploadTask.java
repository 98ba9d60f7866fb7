// Stand-in for Firebase Storage's UploadTask: a copy into the local storage folder (see FirebaseStorage).
package com.google.firebase.storage;

public class UploadTask extends StorageTask<UploadTask.TaskSnapshot> {
    UploadTask() {
    }

    public static class TaskSnapshot {
        TaskSnapshot() {
        }
    }
}
