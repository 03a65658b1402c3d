/*
 * Stand-in for Play Games services' PlayerBuffer (not Google's code).
 */
package com.google.android.gms.games;

import com.google.android.gms.common.data.DataBuffer;

import java.util.List;

public final class PlayerBuffer extends DataBuffer<Player> {

    public PlayerBuffer(List<Player> players) {
        super(players);
    }
}
