// Stand-in for Firebase Storage (a server): objects are files in a local folder, the system property
// firebase.storage.dir or else a temp folder made once per process; download URLs are file: URIs.
package com.google.firebase.storage;

import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class FirebaseStorage {
    private static final FirebaseStorage INSTANCE = new FirebaseStorage();
    private static File tempDir;

    private FirebaseStorage() {
    }

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    /** A gs://bucket/path URL (one bucket: its name is not kept) or a download URL this stand-in gave out. */
    public StorageReference getReferenceFromUrl(String url) {
        Uri uri = Uri.parse(url);
        String path = uri.getPath() == null ? "" : uri.getPath();
        if ("file".equals(uri.getScheme())) {
            String dir = folder().getAbsolutePath() + File.separator;
            if (!path.startsWith(dir)) throw new IllegalArgumentException("Not a storage URL: " + url);
            path = path.substring(dir.length());
        } else if (!"gs".equals(uri.getScheme())) {
            throw new IllegalArgumentException("Not a storage URL: " + url);
        }
        return new StorageReference(path);
    }

    static synchronized File folder() {
        String dir = System.getProperty("firebase.storage.dir");
        if (dir != null) return new File(dir);
        try {
            if (tempDir == null) tempDir = Files.createTempDirectory("firebase-storage").toFile();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return tempDir;
    }
}
