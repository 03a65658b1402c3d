/*
 * Stand-in for Play Games services' TurnBasedMatchBuffer (not Google's code).
 */
package com.google.android.gms.games.multiplayer.turnbased;

import com.google.android.gms.common.data.DataBuffer;

import java.util.List;

public final class TurnBasedMatchBuffer extends DataBuffer<TurnBasedMatch> {

    public TurnBasedMatchBuffer(List<TurnBasedMatch> matches) {
        super(matches);
    }
}
