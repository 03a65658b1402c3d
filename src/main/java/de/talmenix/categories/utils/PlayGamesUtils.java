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
     * @param mGoogleApiClient
     * @return participantId as String
     */
    public static String getOpponentsParticipantId( TurnBasedMatch match, GoogleApiClient mGoogleApiClient ) {
        // This assumes a two-player match: the first id that is not the own id is returned as the
        // opponent.
        String ownParticipantId = getOwnParticipantId(match, mGoogleApiClient);

        for( String s : match.getParticipantIds() ) {
            if(!(s.equals( ownParticipantId ) ) ) {
                return s;
            }
        }

        // This happens when the own id is the only participant, for example before an opponent has
        // joined.
        return null; // no opponent found
    }

    /**
     * Gets the display name of the opponent in a turn based game.
     * @param match
     * @param mGoogleApiClient
     * @return display name as String, or null when no opponent has joined yet
     */
    public static String getOpponentsDisplayName( TurnBasedMatch match, GoogleApiClient mGoogleApiClient ) {
        String opponentsId = getOpponentsParticipantId( match, mGoogleApiClient );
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
     * @param mGoogleApiClient
     * @return participantId as String
     */
    public static String getOwnParticipantId( TurnBasedMatch match, GoogleApiClient mGoogleApiClient ) {
        // The player must be signed in through this client; otherwise there is no current player
        // id to map to a participant.
        return match.getParticipantId(Games.Players.getCurrentPlayerId( mGoogleApiClient ) );
    }
}
