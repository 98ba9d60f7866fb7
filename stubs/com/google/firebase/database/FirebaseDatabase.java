// Stand-in for Firebase Realtime Database (a server): one in-memory tree per process; listeners hear every write on the main looper.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FirebaseDatabase {
    /** Keys in the database's order: 32-bit integer keys first, by value, then the rest as strings. */
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        Integer x = asInt(a), y = asInt(b);
        if (x != null && y != null) return x.compareTo(y);
        if (x != null || y != null) return x != null ? -1 : 1;
        return a.compareTo(b);
    };

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    /** null, a leaf (String, Long, Double, Boolean) or a non-empty TreeMap; replaced on write, never changed in place. */
    private Object root;
    private final List<Registration> registrations = new CopyOnWriteArrayList<>();

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, Collections.<String>emptyList());
    }

    /** For test runs: empties the tree and drops every listener. */
    public static void reset() {
        // Firebase's FirebaseDatabase has no such method.
        synchronized (INSTANCE) {
            INSTANCE.root = null;
            INSTANCE.registrations.clear();
        }
    }

    /** Exactly one of the two listeners is given. */
    synchronized void attach(List<String> path, ValueEventListener value, ChildEventListener child) {
        Registration r = new Registration(path, value, child);
        registrations.add(r);
        deliver(r, null, get(root, path), true);
    }

    synchronized void detach(List<String> path, ValueEventListener value, ChildEventListener child) {
        for (Registration r : registrations) {
            if (r.value == value && r.child == child && r.path.equals(path)) registrations.remove(r);
        }
    }

    synchronized void readOnce(List<String> path, ValueEventListener listener) {
        DataSnapshot snapshot = new DataSnapshot(key(path), get(root, path));
        post(() -> listener.onDataChange(snapshot));
    }

    synchronized Task<Void> write(DatabaseReference ref, Object value, DatabaseReference.CompletionListener done) {
        Object before = root;
        root = with(root, ref.path, 0, toTree(value));
        for (Registration r : registrations) deliver(r, get(before, r.path), get(root, r.path), false);
        // The listener always gets a null error and the task always succeeds, queued right after
        // the events, where Firebase waits for the server and can report a failure.
        TaskCompletionSource<Void> task = new TaskCompletionSource<>();
        post(() -> {
            if (done != null) done.onComplete(null, ref);
            task.setResult(null);
        });
        return task.getTask();
    }

    private void deliver(Registration r, Object before, Object after, boolean initial) {
        if (!initial && Objects.equals(before, after)) return;
        if (r.value != null) {
            DataSnapshot snapshot = new DataSnapshot(key(r.path), after);
            post(r, () -> r.value.onDataChange(snapshot));
            return;
        }
        ChildEventListener l = r.child;
        Map<String, Object> was = children(before), is = children(after);
        for (Map.Entry<String, Object> e : was.entrySet()) {
            DataSnapshot snapshot = new DataSnapshot(e.getKey(), e.getValue());
            if (!is.containsKey(e.getKey())) post(r, () -> l.onChildRemoved(snapshot));
        }
        String previous = null;
        for (Map.Entry<String, Object> e : is.entrySet()) {
            DataSnapshot snapshot = new DataSnapshot(e.getKey(), e.getValue());
            String p = previous;
            if (!was.containsKey(e.getKey())) post(r, () -> l.onChildAdded(snapshot, p));
            previous = e.getKey();
        }
        previous = null;
        for (Map.Entry<String, Object> e : is.entrySet()) {
            DataSnapshot snapshot = new DataSnapshot(e.getKey(), e.getValue());
            String p = previous;
            if (was.containsKey(e.getKey()) && !was.get(e.getKey()).equals(e.getValue())) {
                post(r, () -> l.onChildChanged(snapshot, p));
            }
            previous = e.getKey();
        }
    }

    private void post(Registration r, Runnable event) {
        post(() -> {
            if (registrations.contains(r)) event.run();
        });
    }

    private static void post(Runnable event) {
        new Handler(Looper.getMainLooper()).post(event);
    }

    static String key(List<String> path) {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    static Object get(Object node, List<String> path) {
        for (String k : path) {
            if (!(node instanceof Map)) return null;
            node = ((Map<?, ?>) node).get(k);
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> children(Object node) {
        return node instanceof Map ? (Map<String, Object>) node : Collections.<String, Object>emptyMap();
    }

    @SuppressWarnings("unchecked")
    private static Object with(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) return value;
        TreeMap<String, Object> copy = node instanceof TreeMap
                ? new TreeMap<>((TreeMap<String, Object>) node) : new TreeMap<String, Object>(KEY_ORDER);
        Object child = with(copy.get(path.get(i)), path, i + 1, value);
        if (child == null) copy.remove(path.get(i));
        else copy.put(path.get(i), child);
        return copy.isEmpty() ? null : copy;
    }

    /** A value as the server keeps it: whole numbers become Long, models and lists become maps, nulls and empty maps vanish. */
    private static Object toTree(Object v) {
        // Any Number, any Collection and any map key are taken here, as Long or Double, index keys
        // and strings, where Firebase's serializer throws DatabaseException for numbers other than
        // int, long, float and double, for collections that are not lists and for map keys that
        // are not strings.
        if (v == null || v instanceof String || v instanceof Boolean) return v;
        if (v instanceof Number) {
            double d = ((Number) v).doubleValue();
            if (!(v instanceof Double || v instanceof Float) || d == (long) d) return ((Number) v).longValue();
            return d;
        }
        if (v instanceof Enum) return ((Enum<?>) v).name();
        TreeMap<String, Object> map = new TreeMap<>(KEY_ORDER);
        if (v instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) put(map, String.valueOf(e.getKey()), e.getValue());
        } else if (v instanceof Collection) {
            int i = 0;
            for (Object o : (Collection<?>) v) put(map, String.valueOf(i++), o);
        } else {
            // An array lands here and, having no getters or public fields, becomes an empty map
            // and so vanishes, where Firebase's serializer throws for arrays.
            modelToTree(v, map);
        }
        return map.isEmpty() ? null : map;
    }

    private static void put(Map<String, Object> map, String key, Object value) {
        Object node = toTree(value);
        if (node != null) map.put(key, node);
    }

    /** Public getX()/isX() getters and public fields without @Exclude, named as properties: getChatId -> "chatId". */
    private static void modelToTree(Object model, Map<String, Object> map) {
        try {
            for (Method m : model.getClass().getMethods()) {
                String name = m.getName();
                int cut = name.startsWith("get") ? 3 : name.startsWith("is") ? 2 : 0;
                if (cut == 0 || name.length() == cut || m.getParameterTypes().length > 0 || m.isBridge()
                        || Modifier.isStatic(m.getModifiers()) || m.getDeclaringClass() == Object.class
                        || m.isAnnotationPresent(Exclude.class)) continue;
                put(map, propertyName(name.substring(cut)), m.invoke(model));
            }
            for (Field f : model.getClass().getFields()) {
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isAnnotationPresent(Exclude.class)) continue;
                put(map, propertyName(f.getName()), f.get(model));
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Can't write " + model.getClass().getName(), e);
        }
    }

    private static String propertyName(String name) {
        char[] c = name.toCharArray();
        for (int i = 0; i < c.length && Character.isUpperCase(c[i]); i++) c[i] = Character.toLowerCase(c[i]);
        return new String(c);
    }

    /** A node as the app reads it: leaves as they are, maps as HashMap, maps keyed 0..n as ArrayList. */
    @SuppressWarnings("unchecked")
    static Object toApp(Object node) {
        if (!(node instanceof TreeMap)) return node;
        TreeMap<String, Object> tree = (TreeMap<String, Object>) node;
        Integer first = asInt(tree.firstKey()), last = asInt(tree.lastKey());
        if (last != null && first >= 0 && last < 2 * tree.size()) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i <= last; i++) list.add(toApp(tree.get(String.valueOf(i))));
            return list;
        }
        Map<String, Object> map = new HashMap<>();
        for (Map.Entry<String, Object> e : tree.entrySet()) map.put(e.getKey(), toApp(e.getValue()));
        return map;
    }

    private static Integer asInt(String key) {
        if (!key.matches("-?(0|[1-9][0-9]{0,9})")) return null;
        long v = Long.parseLong(key);
        return v == (int) v ? (int) v : null;
    }

    private static final class Registration {
        final List<String> path;
        final ValueEventListener value;
        final ChildEventListener child;

        Registration(List<String> path, ValueEventListener value, ChildEventListener child) {
            this.path = path;
            this.value = value;
            this.child = child;
        }
    }
}
