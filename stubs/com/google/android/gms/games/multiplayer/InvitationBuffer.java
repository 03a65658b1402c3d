/*
 * Stand-in for Play Games services' InvitationBuffer (not Google's code).
 */
package com.google.android.gms.games.multiplayer;

import com.google.android.gms.common.data.DataBuffer;

import java.util.List;

public final class InvitationBuffer extends DataBuffer<Invitation> {

    public InvitationBuffer(List<Invitation> invitations) {
        super(invitations);
    }
}
