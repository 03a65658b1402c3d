/*
 * Application subclass that holds one GoogleApiClient, set from outside through the setter, and
 * one UserHistory created with the application, whose history text TurnBasedGame adds to crash
 * reports.
 */
package de.talmenix.categories;

import android.app.Application;

import com.google.android.gms.common.api.GoogleApiClient;

import de.talmenix.categories.crashtracking.UserHistory;

public class CategoriesApplication extends Application {

    private GoogleApiClient googleApiClient;

    private UserHistory userHistory = new UserHistory();

    public GoogleApiClient getGoogleApiClient() {
        return googleApiClient;
    }
    public void setGoogleApiClient(GoogleApiClient googleApiClient) {
        this.googleApiClient = googleApiClient;
    }

    public UserHistory getUserHistory() {
        return userHistory;
    }
}
