/*
 * Stand-in for Play Games services' OnTurnBasedMatchUpdateReceivedListener (not Google's code).
 */
package com.google.android.gms.games.multiplayer.turnbased;

public interface OnTurnBasedMatchUpdateReceivedListener {
    void onTurnBasedMatchReceived(TurnBasedMatch match);

    void onTurnBasedMatchRemoved(String matchId);
}
