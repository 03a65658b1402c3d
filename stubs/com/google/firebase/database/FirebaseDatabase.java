/*
 * Stand-in for Firebase's Realtime Database (not Google's code): the data is the JSON file
 * firebase-database.json that ships beside these stand-ins (stubs/), read once into memory.
 */
package com.google.firebase.database;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

public final class FirebaseDatabase {

    static final String DATA_FILE = "firebase-database.json";

    private static FirebaseDatabase instance;

    private final JSONObject root;
    private final DatabaseError loadError;

    private FirebaseDatabase(JSONObject root, DatabaseError loadError) {
        this.root = root;
        this.loadError = loadError;
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            try (InputStream in = FirebaseDatabase.class.getClassLoader().getResourceAsStream(DATA_FILE)) {
                if (in == null) {
                    throw new IOException(DATA_FILE + " not found");
                }
                instance = new FirebaseDatabase(new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()), null);
            } catch (IOException | JSONException e) {
                // A missing or malformed file still yields an instance, with an empty root and an
                // error that reads report through onCancelled; Firebase loads no such file.
                instance = new FirebaseDatabase(new JSONObject(), new DatabaseError(e.getMessage()));
            }
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, null);
    }

    JSONObject getRoot() {
        return root;
    }

    DatabaseError getLoadError() {
        return loadError;
    }
}
