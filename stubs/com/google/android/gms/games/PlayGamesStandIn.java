/*
 * The host's side of the stand-in Play Games service (not Google's code): one in-process service
 * that every GoogleApiClient shares. The host (the start, a test) registers the known players,
 * chooses which of them is signed in on "this device" (switching players lets one process play both
 * sides of a match), may queue a turn notification for the next connect and may take the device
 * offline.
 */
package com.google.android.gms.games;

import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PlayGamesStandIn {

    private static final Map<String, Player> players = new LinkedHashMap<>();
    private static final Map<String, Integer> counters = new HashMap<>();
    private static String signedInPlayerId;
    private static String queuedTurnNotificationMatchId;
    private static boolean offline;

    private PlayGamesStandIn() {
    }

    /** Forgets every player, match, counter and notification. */
    public static void reset() {
        players.clear();
        counters.clear();
        signedInPlayerId = null;
        queuedTurnNotificationMatchId = null;
        offline = false;
        Games.TurnBasedMultiplayer.clear();
    }

    public static void addPlayer(String playerId, String displayName, Uri iconImageUri) {
        players.put(playerId, new Player(playerId, displayName, iconImageUri));
    }

    /** The player signed in on this device from now on; null signs nobody in. */
    public static void signIn(String playerId) {
        signedInPlayerId = playerId;
    }

    public static String getSignedInPlayerId() {
        return signedInPlayerId;
    }

    /** The next successful connect hands this match to the app as a turn notification. */
    public static void queueTurnNotification(String matchId) {
        queuedTurnNotificationMatchId = matchId;
    }

    /** While offline, loading the matches fails as it does without a network. */
    public static void setOffline(boolean isOffline) {
        offline = isOffline;
    }

    public static boolean isOffline() {
        return offline;
    }

    /** How often an achievement or event was incremented for a player. */
    public static int getCount(String playerId, String id) {
        Integer count = counters.get(playerId + "/" + id);
        return count == null ? 0 : count;
    }

    static void count(String id, int amount) {
        counters.put(signedInPlayerId + "/" + id, getCount(signedInPlayerId, id) + amount);
    }

    public static Player getPlayer(String playerId) {
        return players.get(playerId);
    }

    static List<Player> getPlayers() {
        return new ArrayList<>(players.values());
    }

    /** The connection hint for a connect: null, or the queued match under "turn_based_match". */
    public static Bundle takeTurnNotification() {
        if (queuedTurnNotificationMatchId == null) {
            return null;
        }
        Bundle hint = new Bundle();
        hint.putParcelable("turn_based_match", Games.TurnBasedMultiplayer.snapshot(queuedTurnNotificationMatchId));
        queuedTurnNotificationMatchId = null;
        return hint;
    }
}
