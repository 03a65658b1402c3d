/*
 * Clears the player's turn-based Play Games state. One asynchronous load fetches invitations and
 * matches in every turn status, and its callback declines each invitation and dismisses each
 * completed, my-turn and their-turn match. dismissAllMatches returns as soon as the load is
 * queued, so the clearing happens later in the callback, which uses the same captured client
 * again. The decline and dismiss calls are fired without waiting for their results.
 */
package de.talmenix.categories.utils;

import android.support.annotation.NonNull;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.InvitationBuffer;
import com.google.android.gms.games.multiplayer.turnbased.LoadMatchesResponse;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatchBuffer;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer;

/**
 * Functions which can be used for Google Play TurnBasedMatches.
 */
public class MatchUtils {
    /**
     * Declines all invitations and dismisses all matches.
     */
    public static void dismissAllMatches(final GoogleApiClient googleApiClient ) {
        // MATCH_TURN_STATUS_ALL asks for matches in every turn status at once, so a single result
        // carries all the buffers handled below.
        int[] matchTurnStatusesToRequest = TurnBasedMatch.MATCH_TURN_STATUS_ALL;
        Games.TurnBasedMultiplayer.loadMatchesByStatus(
                googleApiClient, 0, matchTurnStatusesToRequest).setResultCallback(
                new ResultCallback<TurnBasedMultiplayer.LoadMatchesResult>() {
                    @Override
                    public void onResult(@NonNull TurnBasedMultiplayer.LoadMatchesResult loadMatchesResult) {
                        Status status = loadMatchesResult.getStatus();
                        // On a failed load only the numeric status code is printed, and nothing is
                        // declined or dismissed.
                        if (!status.isSuccess()) {
                            System.out.println(status.getStatusCode());
                            return;
                        }

                        LoadMatchesResponse response = loadMatchesResult.getMatches();

                        //Decline all invitations
                        InvitationBuffer invitationBuffer = response.getInvitations();
                        // Invitations are declined by id, and each Invitation object is only read
                        // inside the loop, before its buffer is released.
                        for (int i = 0; i < invitationBuffer.getCount(); i++) {
                            Invitation invitation = invitationBuffer.get(i);
                            Games.TurnBasedMultiplayer.declineInvitation(googleApiClient, invitation.getInvitationId());
                        }
                        // Each buffer is released after its loop, once its entries are no longer
                        // read, which frees the data that the result holds.
                        invitationBuffer.release();


                        //Dismiss all completed matches
                        TurnBasedMatchBuffer completedMatches = response.getCompletedMatches();
                        // Completed matches are dismissed the same way as the active ones below;
                        // dismissing only needs the match id.
                        for (int i = 0; i < completedMatches.getCount(); i++) {
                            TurnBasedMatch match = completedMatches.get(i);
                            Games.TurnBasedMultiplayer.dismissMatch(googleApiClient, match.getMatchId());
                        }
                        completedMatches.release();

                        //Dismiss all my turn matches
                        TurnBasedMatchBuffer myTurnMatches = response.getMyTurnMatches();
                        for (int i = 0; i < myTurnMatches.getCount(); i++) {
                            TurnBasedMatch match = myTurnMatches.get(i);
                            Games.TurnBasedMultiplayer.dismissMatch(googleApiClient, match.getMatchId());
                        }
                        myTurnMatches.release();

                        //Dismiss all their turn matches
                        TurnBasedMatchBuffer theirTurnMatches = response.getTheirTurnMatches();
                        for (int i = 0; i < theirTurnMatches.getCount(); i++) {
                            TurnBasedMatch match = theirTurnMatches.get(i);
                            Games.TurnBasedMultiplayer.dismissMatch(googleApiClient, match.getMatchId()) ;
                        }
                        theirTurnMatches.release();
                    }
                });
    }

}
