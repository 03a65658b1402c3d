/*
 * Stand-in for Firebase's ValueEventListener (not Google's code).
 */
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
