/*
 * Stand-in for Play Games services' TurnBasedMatch (not Google's code): a match as one player sees
 * it; getTurnStatus is that player's view.
 */
package com.google.android.gms.games.multiplayer.turnbased;

import android.os.Parcelable;

import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;

public interface TurnBasedMatch extends Parcelable {

    int MATCH_STATUS_AUTO_MATCHING = 0;
    int MATCH_STATUS_ACTIVE = 1;
    int MATCH_STATUS_COMPLETE = 2;
    int MATCH_STATUS_CANCELED = 4;

    int MATCH_TURN_STATUS_INVITED = 0;
    int MATCH_TURN_STATUS_MY_TURN = 1;
    int MATCH_TURN_STATUS_THEIR_TURN = 2;
    int MATCH_TURN_STATUS_COMPLETE = 3;
    int[] MATCH_TURN_STATUS_ALL = {MATCH_TURN_STATUS_INVITED, MATCH_TURN_STATUS_MY_TURN,
            MATCH_TURN_STATUS_THEIR_TURN, MATCH_TURN_STATUS_COMPLETE};

    String getMatchId();

    String getCreatorId();

    byte[] getData();

    int getStatus();

    int getTurnStatus();

    long getLastUpdatedTimestamp();

    String getPendingParticipantId();

    ArrayList<String> getParticipantIds();

    Participant getParticipant(String participantId);

    /** The participant id of a player in this match, or null when the player takes no part. */
    String getParticipantId(String playerId);
}
