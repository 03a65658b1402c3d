/*
 * Writes a match's participants and a game's configuration, round state and per-player answers to
 * the Android debug log under a caller-supplied tag, one Log.d line per value. Both methods are
 * static and only read from the objects passed in.
 */
package de.talmenix.categories.utils;

import android.util.Log;

import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;

import de.talmenix.categories.TurnBasedGame;

/**
 * Class to log information which can be used for debugging.
 */
public class Logger {

    /**
     * Logs each participant id with its display name, then looks up the creator's id among the
     * same participants to log who created the match.
     */
    public static void logMatch(String tag, TurnBasedMatch match ) {
        for (String participantId : match.getParticipantIds()) {
            Log.d(tag, participantId + " is " +
                    match.getParticipant(participantId).getDisplayName()
            );
        }

        Log.d(tag, "Match got created by " +
                match.getParticipant(
                        match.getCreatorId()
                ).getDisplayName() );
    }

    /**
     * Log information of a TurnBasedGame object.
     * @param tag Tag for log
     * @param data Data to log
     */
    public static void logTurnBasedData(String tag, TurnBasedGame data ) {
        Log.d( tag, "rounds: " + data.getGameConfiguration().getRounds() );
        Log.d( tag, "timePerRound: " + data.getGameConfiguration().getTimePerRound() );
        Log.d( tag, "currentRound: " + data.getCurrentRound() );

        Log.d( tag, "categories: " );
        for( String s : data.getGameConfiguration().getCategories() ) {
            Log.d( tag, "- " + s );
        }

        Log.d( tag, "letters: " );
        for( String s : data.getGameConfiguration().getLetters() ) {
            Log.d( tag, "- " + s );
        }

        Log.d( tag, "input: " );

        // For each player key in the input map, that player's correct and checked arrays are
        // looked up by the same id.
        for( String playerId : data.getInput().keySet() ) {
            Log.d( tag, "- " + playerId + ":" );
            String[][] input = data.getInput().get(playerId);

            boolean[][] inputCorrect = data.getInputCorrect( playerId );
            boolean[] inputChecked = data.getInputChecked().get( playerId );

            // The loops are bounded by the configured round and category counts, not by the
            // arrays' lengths, so each player's arrays must be at least that long or indexing
            // throws; a player missing from the checked map gives null and fails at the first
            // round when rounds is above zero.
            for( int round = 0; round < data.getGameConfiguration().getRounds(); round++) {
                Log.d(tag, "  - round: " + round + " inputChecked: " + inputChecked[round] );
                for (int category = 0; category < data.getGameConfiguration().getCategories().size(); category++) {
                    Log.d( tag, "    - " + input[round][category] + " inputCorrect: " + inputCorrect[round][category] );
                }
            }
        }

        Log.d(tag, "playersPlayedInCurrentRound: " + data.getPlayersPlayedInCurrentRound() );

    }
}
