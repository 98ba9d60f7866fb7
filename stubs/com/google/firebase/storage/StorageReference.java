// Stand-in for Firebase Storage's StorageReference: a file under the local storage folder (see FirebaseStorage).
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Each path maps to a file under FirebaseStorage.folder(), and copies run at call time, unlike
 * Firebase, which transfers over the network in the background.
 */
public class StorageReference {
    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String pathString) {
        String joined = path + "/" + pathString;
        return new StorageReference(joined.replaceAll("/+", "/").replaceAll("^/|/$", ""));
    }

    private File file() {
        return new File(FirebaseStorage.folder(), path);
    }

    public UploadTask putFile(Uri uri) {
        UploadTask task = new UploadTask();
        task.run(() -> {
            File target = file();
            target.getParentFile().mkdirs();
            try (InputStream in = "file".equals(uri.getScheme()) ? new FileInputStream(uri.getPath())
                    : FirebaseApp.getInstance().getApplicationContext().getContentResolver().openInputStream(uri)) {
                Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            return new UploadTask.TaskSnapshot();
        });
        return task;
    }

    public FileDownloadTask getFile(File destination) {
        FileDownloadTask task = new FileDownloadTask();
        task.run(() -> new FileDownloadTask.TaskSnapshot(
                Files.copy(file().toPath(), destination.toPath(), StandardCopyOption.REPLACE_EXISTING).toFile().length()));
        return task;
    }

    /**
     * A missing object fails here with FileNotFoundException, where Firebase gives a
     * StorageException.
     */
    public Task<Uri> getDownloadUrl() {
        File f = file();
        return f.isFile() ? Tasks.forResult(Uri.parse(FirebaseStorage.baseUrl() + path))
                : Tasks.<Uri>forException(new FileNotFoundException("No object at " + path));
    }
}
