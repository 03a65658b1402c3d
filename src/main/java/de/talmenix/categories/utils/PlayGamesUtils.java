package de.talmenix.categories.utils;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;

import de.talmenix.categories.CategoriesApplication;

/**
 * Functions which can be used for Google Play Games.
 */
public class PlayGamesUtils {

    /**
     * Gets the participantId of the opponent in a turn based game.
     * @param match
     * @param application
     * @return participantId as String
     */
    public static String getOpponentsParticipantId( TurnBasedMatch match, CategoriesApplication application ) {
        return getOpponentsParticipantId( match, application.getGoogleApiClient() );
    }

    /**
     * Gets the participantId of the opponent in a turn based game.
     * @param match
     * @param googleApiClient
     * @return participantId as String
     */
    public static String getOpponentsParticipantId( TurnBasedMatch match, GoogleApiClient googleApiClient ) {
        // This assumes a two-player match: the first id that is not the own id is returned as the
        // opponent.
        String ownParticipantId = getOwnParticipantId(match, googleApiClient);

        for( String participantId : match.getParticipantIds() ) {
            if(!(participantId.equals( ownParticipantId ) ) ) {
                return participantId;
            }
        }

        // This happens when the own id is the only participant, for example before an opponent has
        // joined.
        return null; // no opponent found
    }

    /**
     * Gets the display name of the opponent in a turn based game.
     * @param match
     * @param googleApiClient
     * @return display name as String, or null when no opponent has joined yet
     */
    public static String getOpponentsDisplayName( TurnBasedMatch match, GoogleApiClient googleApiClient ) {
        String opponentsId = getOpponentsParticipantId( match, googleApiClient );
        if (opponentsId == null) {
            return null; // no opponent found
        }
        return match.getParticipant( opponentsId ).getDisplayName();
    }

    /**
     * Gets the participantId of the current player.
     * @param match
     * @param application
     * @return participantId as String
     */
    public static String getOwnParticipantId( TurnBasedMatch match, CategoriesApplication application ) {
        return getOwnParticipantId( match, application.getGoogleApiClient() );
    }

    /**
     * Gets the participantId of the current player.
     * @param match
     * @param googleApiClient
     * @return participantId as String
     */
    public static String getOwnParticipantId( TurnBasedMatch match, GoogleApiClient googleApiClient ) {
        // The player must be signed in through this client; otherwise there is no current player
        // id to map to a participant.
        return match.getParticipantId(Games.Players.getCurrentPlayerId( googleApiClient ) );
    }
}
