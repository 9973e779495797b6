// Stand-in for Firebase's ValueEventListener (not available): receives a read value.
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);
}
