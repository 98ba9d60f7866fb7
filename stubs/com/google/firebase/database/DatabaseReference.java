// Stand-in for Firebase Realtime Database's DatabaseReference: writes go to the in-memory tree (see FirebaseDatabase).
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class DatabaseReference extends Query {
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final Random RANDOM = new SecureRandom();
    private static long lastPushTime;
    private static long pushCount;

    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }

    DatabaseReference(FirebaseDatabase db, List<String> path) {
        super(db, path);
    }

    /**
     * Takes any characters, where Firebase's child throws DatabaseException for '.', '#', '$', '['
     * or ']' in a path.
     */
    public DatabaseReference child(String pathString) {
        List<String> p = new ArrayList<>(path);
        p.addAll(split(pathString));
        return new DatabaseReference(db, Collections.unmodifiableList(p));
    }

    /** A child with a new key: 8 characters of time then 12 of a counter, so keys are unique and sort by time. */
    public DatabaseReference push() {
        char[] key = new char[20];
        synchronized (DatabaseReference.class) {
            long now = Math.max(System.currentTimeMillis(), lastPushTime);
            // The counter starts from 56 random bits, so its first two characters start as '-',
            // where Firebase randomizes all twelve.
            pushCount = now == lastPushTime ? pushCount + 1 : RANDOM.nextLong() >>> 8;
            lastPushTime = now;
            for (int i = 7; i >= 0; i--, now >>>= 6) key[i] = PUSH_CHARS.charAt((int) (now & 63));
            long count = pushCount;
            for (int i = 19; i >= 8; i--, count >>>= 6) key[i] = PUSH_CHARS.charAt((int) (count & 63));
        }
        return child(new String(key));
    }

    public Task<Void> setValue(Object value) {
        return db.write(this, value, null);
    }

    public void setValue(Object value, CompletionListener listener) {
        db.write(this, value, listener);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    public void removeValue(CompletionListener listener) {
        setValue(null, listener);
    }

    static List<String> split(String pathString) {
        List<String> p = new ArrayList<>();
        for (String s : pathString.split("/")) {
            if (!s.isEmpty()) p.add(s);
        }
        return p;
    }
}
