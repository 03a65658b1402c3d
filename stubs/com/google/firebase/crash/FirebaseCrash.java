/*
 * Stand-in for Firebase Crash reporting (not Google's code): a report goes to the log.
 */
package com.google.firebase.crash;

import android.util.Log;

public final class FirebaseCrash {

    public static final String TAG = "FirebaseCrash";

    private FirebaseCrash() {
    }

    public static void report(Throwable throwable) {
        Log.e(TAG, "Reported: " + throwable.getMessage(), throwable);
    }
}
