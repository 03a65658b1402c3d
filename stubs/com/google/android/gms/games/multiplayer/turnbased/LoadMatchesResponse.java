/*
 * Stand-in for Play Games services' LoadMatchesResponse (not Google's code): one player's
 * invitations and matches, by turn status.
 */
package com.google.android.gms.games.multiplayer.turnbased;

import com.google.android.gms.games.multiplayer.InvitationBuffer;

/**
 * Unlike Play Games' class, this stub has no release or hasData; its buffers are passed in through
 * the constructor.
 */
public final class LoadMatchesResponse {

    private final InvitationBuffer invitations;
    private final TurnBasedMatchBuffer myTurnMatches;
    private final TurnBasedMatchBuffer theirTurnMatches;
    private final TurnBasedMatchBuffer completedMatches;

    public LoadMatchesResponse(InvitationBuffer invitations, TurnBasedMatchBuffer myTurnMatches,
                               TurnBasedMatchBuffer theirTurnMatches, TurnBasedMatchBuffer completedMatches) {
        this.invitations = invitations;
        this.myTurnMatches = myTurnMatches;
        this.theirTurnMatches = theirTurnMatches;
        this.completedMatches = completedMatches;
    }

    public InvitationBuffer getInvitations() {
        return invitations;
    }

    public TurnBasedMatchBuffer getMyTurnMatches() {
        return myTurnMatches;
    }

    public TurnBasedMatchBuffer getTheirTurnMatches() {
        return theirTurnMatches;
    }

    public TurnBasedMatchBuffer getCompletedMatches() {
        return completedMatches;
    }
}
