/*
 * Base activity for the app's screens. It reaches the GoogleApiClient held by the
 * CategoriesApplication and wraps the Play Games calls for events, sign-out and incremental
 * achievements. Every helper fetches the client anew from the application, so all screens work
 * with the same client.
 */
package de.talmenix.categories.activities;

import android.content.SharedPreferences;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.firebase.crash.FirebaseCrash;

import de.talmenix.categories.CategoriesApplication;
import de.talmenix.categories.R;

public class CategoriesActivity extends AppCompatActivity {

    protected CategoriesApplication getCategoriesApplication() {
        return (CategoriesApplication) getApplication();
    }

    public GoogleApiClient getGoogleApiClient() {
        return getCategoriesApplication().getGoogleApiClient();
    }

    /**
     * Increments the event by one. A null client and any exception thrown by the call are both
     * reported to Firebase Crash instead of propagating, so a failed event never interrupts the
     * caller.
     */
    protected void submitEvent(String eventId) {
        if (getGoogleApiClient() != null) {
            try {
                Games.Events.increment(getGoogleApiClient(), eventId, 1);
            } catch (Exception e) {
                FirebaseCrash.report(e);
            }
        } else {
            FirebaseCrash.report(new Exception("GoogleApiClient is null in CategoriesActivity.submitEvent()"));
        }
    }

    protected void logout() {
        SharedPreferences.Editor editor = getSharedPreferences("prefs", MODE_PRIVATE).edit();
        editor.putBoolean("auto_login", false);
        // commit writes synchronously, so the stored auto_login flag is already false by the time
        // sign-out runs.
        editor.commit();
        Games.signOut(getGoogleApiClient());
    }

    /**
     * Every played game advances all five achievements by one step at once, so a single game
     * counts toward each threshold. Unlike submitEvent, these calls have no null check or
     * exception handling.
     */
    public void incrementGamesPlayedAchievement() {
        Games.Achievements.increment(getGoogleApiClient(), getString(R.string.achievement_play_5_games), 1);
        Games.Achievements.increment(getGoogleApiClient(), getString(R.string.achievement_play_10_games), 1);
        Games.Achievements.increment(getGoogleApiClient(), getString(R.string.achievement_play_20_games), 1);
        Games.Achievements.increment(getGoogleApiClient(), getString(R.string.achievement_play_50_games), 1);
        Games.Achievements.increment(getGoogleApiClient(), getString(R.string.achievement_play_100_games), 1);
    }

    /**
     * Same pattern as incrementGamesPlayedAchievement, but for wins: one win adds a step to all
     * five win achievements.
     */
    public void incrementWinsAchievement() {
        Games.Achievements.increment(getGoogleApiClient(), getString(R.string.achievement_win_5_games), 1);
        Games.Achievements.increment(getGoogleApiClient(), getString(R.string.achievement_win_10_games), 1);
        Games.Achievements.increment(getGoogleApiClient(), getString(R.string.achievement_win_20_games), 1);
        Games.Achievements.increment(getGoogleApiClient(), getString(R.string.achievement_win_50_games), 1);
        Games.Achievements.increment(getGoogleApiClient(), getString(R.string.achievement_win_100_games), 1);
    }
}
