/*
 * Stand-in for Play Games services' Players API (not Google's code): the signed-in player's id and
 * the other players the stand-in service knows, who can be invited.
 */
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;

public final class Players {

    public String getCurrentPlayerId(GoogleApiClient client) {
        return PlayGamesStandIn.getSignedInPlayerId();
    }

    /**
     * forceReload is ignored and the result is built at call time and always reports SUCCESS,
     * while the real service can fail, for example without a network.
     */
    public PendingResult<LoadPlayersResult> loadInvitablePlayers(GoogleApiClient client, int pageSize, boolean forceReload) {
        final List<Player> players = new ArrayList<>();
        for (Player player : PlayGamesStandIn.getPlayers()) {
            if (!player.getPlayerId().equals(PlayGamesStandIn.getSignedInPlayerId()) && players.size() < pageSize) {
                players.add(player);
            }
        }
        return new PendingResult<LoadPlayersResult>(new LoadPlayersResult() {
            @Override
            public PlayerBuffer getPlayers() {
                return new PlayerBuffer(players);
            }

            @Override
            public Status getStatus() {
                return Status.SUCCESS;
            }
        });
    }

    public interface LoadPlayersResult extends Result {
        PlayerBuffer getPlayers();
    }
}
