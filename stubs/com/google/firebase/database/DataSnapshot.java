/*
 * Stand-in for Firebase's DataSnapshot (not Google's code): whole numbers come back as Long, as
 * Firebase gives them; a missing child's value is null.
 */
package com.google.firebase.database;

import org.json.JSONObject;

public final class DataSnapshot {

    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public DataSnapshot child(String path) {
        return new DataSnapshot(value instanceof JSONObject ? ((JSONObject) value).opt(path) : null);
    }

    public Object getValue() {
        if (value instanceof Integer || value instanceof Long) {
            return ((Number) value).longValue();
        }
        return value == JSONObject.NULL ? null : value;
    }
}
