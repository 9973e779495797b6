// Stand-in for a Firebase database reference (not available): a '/'-separated path into the
// in-memory tree. Whole numbers are stored as Long (as Firebase reads them back); null deletes.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;

import java.util.LinkedHashMap;
import java.util.Map;

public class DatabaseReference {
    private final FirebaseDatabase db;
    private final String path;

    DatabaseReference(FirebaseDatabase db, String path) {
        this.db = db;
        this.path = path.replaceAll("^/+|/+$", "");
    }

    public DatabaseReference child(String child) {
        return new DatabaseReference(db, path + "/" + child);
    }

    @SuppressWarnings("unchecked")
    public Task<Void> setValue(Object value) {
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) value = ((Number) value).longValue();
        synchronized (db) {
            String[] keys = path.split("/+");
            Map<String, Object> node = db.root;
            for (int i = 0; i < keys.length - 1; i++) {
                Object next = node.get(keys[i]);
                if (!(next instanceof Map)) {
                    if (value == null) return new Task<>(null, null);
                    node.put(keys[i], next = new LinkedHashMap<String, Object>());
                }
                node = (Map<String, Object>) next;
            }
            if (value == null) node.remove(keys[keys.length - 1]);
            else node.put(keys[keys.length - 1], value);
        }
        return new Task<>(null, null);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        Object node;
        synchronized (db) {
            node = db.root;
            for (String key : path.split("/+")) node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        listener.onDataChange(new DataSnapshot(node));
    }
}
