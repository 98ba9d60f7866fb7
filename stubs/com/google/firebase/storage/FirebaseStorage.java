// Stand-in for Firebase Storage (a server): objects are files in a local folder, the system property
// firebase.storage.dir or else a temp folder made once per process; download URLs are http URLs of
// that folder served read-only on loopback.
package com.google.firebase.storage;

import android.net.Uri;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class FirebaseStorage {
    private static final FirebaseStorage INSTANCE = new FirebaseStorage();
    private static File tempDir;
    private static HttpServer server;

    private FirebaseStorage() {
    }

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    /** A gs://bucket/path URL (one bucket: its name is not kept) or a download URL this stand-in gave out. */
    public StorageReference getReferenceFromUrl(String url) {
        Uri uri = Uri.parse(url);
        String path = uri.getPath() == null ? "" : uri.getPath();
        if (url.startsWith(baseUrl())) {
            path = path.substring(1);
        } else if (!"gs".equals(uri.getScheme())) {
            throw new IllegalArgumentException("Not a storage URL: " + url);
        }
        return new StorageReference(path);
    }

    /** Where the folder is served (the server starts on first use). */
    static synchronized String baseUrl() {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            server.createContext("/", ex -> {
                File f = new File(folder(), ex.getRequestURI().getPath());
                if (f.isFile()) {
                    ex.sendResponseHeaders(200, f.length());
                    try (OutputStream out = ex.getResponseBody()) {
                        Files.copy(f.toPath(), out);
                    }
                } else {
                    ex.sendResponseHeaders(404, -1);
                }
                ex.close();
            });
            server.start();
        }
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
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
