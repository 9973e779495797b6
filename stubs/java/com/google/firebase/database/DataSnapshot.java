// Stand-in for Firebase's DataSnapshot (not available): the value at a path (a Map for a subtree,
// null when nothing is there).
package com.google.firebase.database;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
