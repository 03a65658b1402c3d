/*
 * Stand-in for Firebase's DatabaseReference (not Google's code): the root or one child of the root.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;

public final class DatabaseReference {

    private final FirebaseDatabase database;
    private final String key;

    DatabaseReference(FirebaseDatabase database, String key) {
        this.database = database;
        this.key = key;
    }

    public DatabaseReference child(String childKey) {
        return new DatabaseReference(database, childKey);
    }

    public void setValue(Object value) {
        try {
            database.getRoot().put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Reads the current value once; the listener is called on the main thread. */
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        final DatabaseError error = database.getLoadError();
        final DataSnapshot snapshot = new DataSnapshot(key == null ? database.getRoot() : database.getRoot().opt(key));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    listener.onCancelled(error);
                } else {
                    listener.onDataChange(snapshot);
                }
            }
        });
    }
}
