/*
 * Stand-in for Play Games services' Games entry point (not Google's code). Every call acts for
 * the player whom the host signed in on this device (PlayGamesStandIn); achievements and events
 * are counted per player and id there.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer;

public final class Games {

    public static final Api API = new Api();
    public static final Scope SCOPE_GAMES = new Scope();

    public static final TurnBasedMultiplayer TurnBasedMultiplayer = new TurnBasedMultiplayer();
    public static final Players Players = new Players();
    public static final Achievements Achievements = new Achievements();
    public static final Events Events = new Events();

    private Games() {
    }

    public static void signOut(GoogleApiClient client) {
        client.disconnect();
    }

    public static final class Achievements {
        public static final String ACTION_VIEW_ACHIEVEMENTS = "com.google.android.gms.games.VIEW_ACHIEVEMENTS";

        public void increment(GoogleApiClient client, String achievementId, int numSteps) {
            PlayGamesStandIn.count(achievementId, numSteps);
        }

        public Intent getAchievementsIntent(GoogleApiClient client) {
            return new Intent(ACTION_VIEW_ACHIEVEMENTS);
        }
    }

    public static final class Events {
        public void increment(GoogleApiClient client, String eventId, int incrementAmount) {
            PlayGamesStandIn.count(eventId, incrementAmount);
        }
    }
}
