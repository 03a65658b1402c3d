/*
 * Stand-in for Firebase's DatabaseError (not Google's code).
 */
package com.google.firebase.database;

public final class DatabaseError {

    private final String message;

    public DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
