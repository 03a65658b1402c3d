/*
 * Stand-in for Play Games services' turn-based multiplayer API (not Google's code): one in-process
 * match service that every GoogleApiClient shares. Each call acts for the player signed in on this
 * device (PlayGamesStandIn) and computes its result from what earlier calls stored; results and
 * match updates arrive on the main thread. Participant ids are per match ("p_1", "p_2").
 */
package com.google.android.gms.games.multiplayer.turnbased;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.PlayGamesStandIn;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.InvitationBuffer;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class TurnBasedMultiplayer {

    public static final int STATUS_MATCH_ERROR_INVALID_MATCH_STATE = 6502;
    public static final int STATUS_MATCH_NOT_FOUND = 6506;
    private static final int STATUS_NETWORK_ERROR = 7;

    private final Map<String, StoredMatch> matches = new LinkedHashMap<>();
    private final Map<GoogleApiClient, Registration> listeners = new LinkedHashMap<>();
    private int matchesCreated = 0;

    /** Forgets every match and listener (the host's reset). */
    public void clear() {
        matches.clear();
        listeners.clear();
        matchesCreated = 0;
    }

    /**
     * Invitees: the creator plus the invited participants. Auto-match criteria: joins another
     * player's waiting match of the same variant whose turn was handed to its open slot, else opens
     * a new match with open slots. Either way the caller's turn.
     */
    public PendingResult<InitiateMatchResult> createMatch(GoogleApiClient client, TurnBasedMatchConfig config) {
        // The client argument is ignored here and in every other call except
        // registerMatchUpdateListener, which keys listeners by it; each call acts for the player
        // PlayGamesStandIn reports as signed in, whereas Play Games services act for the account
        // the client is connected with.
        String me = player();
        Bundle criteria = config.getAutoMatchCriteria();
        if (criteria != null) {
            for (StoredMatch match : matches.values()) {
                Slot open = match.openSlot();
                if (match.status == TurnBasedMatch.MATCH_STATUS_AUTO_MATCHING && open != null && match.variant == config.getVariant()
                        && match.pendingParticipantId == null && match.slotOf(me) == null) {
                    open.playerId = me;
                    open.joined = true;
                    if (match.openSlot() == null) {
                        match.status = TurnBasedMatch.MATCH_STATUS_ACTIVE;
                    }
                    match.pendingParticipantId = open.participantId;
                    changed(match);
                    return new PendingResult<InitiateMatchResult>(result(match));
                }
            }
        }
        StoredMatch match = new StoredMatch("match_" + (++matchesCreated));
        match.variant = config.getVariant();
        match.addSlot(me, true);
        for (String invitee : config.getInvitedPlayerIds()) {
            match.addSlot(invitee, false);
        }
        int autoMatchPlayers = criteria == null ? 0 : criteria.getInt(RoomConfig.KEY_MAX_AUTOMATCH_PLAYERS);
        for (int i = 0; i < autoMatchPlayers; i++) {
            match.addSlot(null, false);
        }
        match.status = autoMatchPlayers > 0 ? TurnBasedMatch.MATCH_STATUS_AUTO_MATCHING : TurnBasedMatch.MATCH_STATUS_ACTIVE;
        match.pendingParticipantId = match.slots.get(0).participantId;
        match.lastUpdatedTimestamp = System.currentTimeMillis();
        matches.put(match.matchId, match);
        return new PendingResult<InitiateMatchResult>(result(match));
    }

    /** Only the pending participant may take a turn; null hands it to the open auto-match slot. */
    public PendingResult<UpdateMatchResult> takeTurn(GoogleApiClient client, String matchId, byte[] matchData, String pendingParticipantId) {
        StoredMatch match = matches.get(matchId);
        Slot own = ownSlot(match);
        if (own == null) {
            return new PendingResult<UpdateMatchResult>(failure(STATUS_MATCH_NOT_FOUND));
        }
        if (!own.participantId.equals(match.pendingParticipantId)) {
            return new PendingResult<UpdateMatchResult>(failure(STATUS_MATCH_ERROR_INVALID_MATCH_STATE));
        }
        match.data = matchData.clone();
        match.pendingParticipantId = pendingParticipantId;
        changed(match);
        return new PendingResult<UpdateMatchResult>(result(match));
    }

    /**
     * Completes the match with the final data; the others see it as their turn until they finish too.
     * A participant who has already finished gets a failure.
     */
    public PendingResult<UpdateMatchResult> finishMatch(GoogleApiClient client, String matchId, byte[] matchData) {
        StoredMatch match = matches.get(matchId);
        Slot own = ownSlot(match);
        if (own == null) {
            return new PendingResult<UpdateMatchResult>(failure(STATUS_MATCH_NOT_FOUND));
        }
        if (own.finished) {
            return new PendingResult<UpdateMatchResult>(failure(STATUS_MATCH_ERROR_INVALID_MATCH_STATE));
        }
        if (matchData != null) {
            match.data = matchData.clone();
        }
        match.status = TurnBasedMatch.MATCH_STATUS_COMPLETE;
        match.pendingParticipantId = null;
        own.finished = true;
        changed(match);
        return new PendingResult<UpdateMatchResult>(result(match));
    }

    public PendingResult<UpdateMatchResult> finishMatch(GoogleApiClient client, String matchId) {
        return finishMatch(client, matchId, null);
    }

    public PendingResult<LoadMatchResult> loadMatch(GoogleApiClient client, String matchId) {
        StoredMatch match = matches.get(matchId);
        if (ownSlot(match) == null) {
            return new PendingResult<LoadMatchResult>(failure(STATUS_MATCH_NOT_FOUND));
        }
        return new PendingResult<LoadMatchResult>(result(match));
    }

    /** The signed-in player's invitations and matches with one of the given turn statuses. */
    public PendingResult<LoadMatchesResult> loadMatchesByStatus(GoogleApiClient client, int invitationSortOrder, int[] matchTurnStatuses) {
        // Only this call checks PlayGamesStandIn.isOffline; the other calls here never report a
        // network error, unlike the service's calls, which can fail when there is no network.
        if (PlayGamesStandIn.isOffline()) {
            return new PendingResult<LoadMatchesResult>(failure(STATUS_NETWORK_ERROR));
        }
        String me = player();
        // The invitationSortOrder argument is ignored: invitations come in the order the matches
        // were created, not sorted as the service sorts them for that argument.
        List<Invitation> invitations = new ArrayList<>();
        List<List<TurnBasedMatch>> byTurnStatus = new ArrayList<>();
        for (int i = 0; i <= TurnBasedMatch.MATCH_TURN_STATUS_COMPLETE; i++) {
            byTurnStatus.add(new ArrayList<TurnBasedMatch>());
        }
        for (StoredMatch match : matches.values()) {
            Slot own = match.slotOf(me);
            if (own == null || match.dismissedBy.contains(me)) {
                continue;
            }
            int turnStatus = match.turnStatusOf(own);
            boolean requested = false;
            for (int status : matchTurnStatuses) {
                requested |= status == turnStatus;
            }
            if (!requested) {
                continue;
            }
            if (turnStatus != TurnBasedMatch.MATCH_TURN_STATUS_INVITED) {
                byTurnStatus.get(turnStatus).add(match.snapshotFor(me));
            } else if (match.data != null) {
                // invitations go out once the creator has taken the first turn
                invitations.add(new Invitation(match.matchId, match.participant(match.slots.get(0)), match.creationTimestamp));
            }
        }
        final LoadMatchesResponse response = new LoadMatchesResponse(new InvitationBuffer(invitations),
                new TurnBasedMatchBuffer(byTurnStatus.get(TurnBasedMatch.MATCH_TURN_STATUS_MY_TURN)),
                new TurnBasedMatchBuffer(byTurnStatus.get(TurnBasedMatch.MATCH_TURN_STATUS_THEIR_TURN)),
                new TurnBasedMatchBuffer(byTurnStatus.get(TurnBasedMatch.MATCH_TURN_STATUS_COMPLETE)));
        return new PendingResult<LoadMatchesResult>(new LoadMatchesResult() {
            @Override
            public LoadMatchesResponse getMatches() {
                return response;
            }

            @Override
            public Status getStatus() {
                return Status.SUCCESS;
            }
        });
    }

    /** One listener per client, told when another player changes one of this player's matches. */
    public void registerMatchUpdateListener(GoogleApiClient client, OnTurnBasedMatchUpdateReceivedListener listener) {
        listeners.put(client, new Registration(player(), listener));
    }

    /** Ends the match for everyone; it leaves the canceller's lists and is complete for the others. */
    public PendingResult<CancelMatchResult> cancelMatch(GoogleApiClient client, String matchId) {
        StoredMatch match = matches.get(matchId);
        if (ownSlot(match) == null) {
            return new PendingResult<CancelMatchResult>(failure(STATUS_MATCH_NOT_FOUND));
        }
        match.status = TurnBasedMatch.MATCH_STATUS_CANCELED;
        match.dismissedBy.add(player());
        changed(match);
        return new PendingResult<CancelMatchResult>(result(match));
    }

    /** Removes the match from the signed-in player's lists only. */
    public void dismissMatch(GoogleApiClient client, String matchId) {
        StoredMatch match = matches.get(matchId);
        if (match != null) {
            match.dismissedBy.add(player());
        }
    }

    public PendingResult<InitiateMatchResult> acceptInvitation(GoogleApiClient client, String invitationId) {
        StoredMatch match = matches.get(invitationId);
        Slot own = ownSlot(match);
        if (own == null || match.status == TurnBasedMatch.MATCH_STATUS_CANCELED) {
            return new PendingResult<InitiateMatchResult>(failure(STATUS_MATCH_NOT_FOUND));
        }
        own.joined = true;
        changed(match);
        return new PendingResult<InitiateMatchResult>(result(match));
    }

    /** A declined invitation cancels the match. */
    public void declineInvitation(GoogleApiClient client, String invitationId) {
        StoredMatch match = matches.get(invitationId);
        if (ownSlot(match) != null) {
            match.status = TurnBasedMatch.MATCH_STATUS_CANCELED;
            match.dismissedBy.add(player());
            changed(match);
        }
    }

    /** The match as the signed-in player sees it, or null when that player takes no part in it. */
    public TurnBasedMatch snapshot(String matchId) {
        StoredMatch match = matches.get(matchId);
        return match == null ? null : match.snapshotFor(player());
    }

    private static String player() {
        String playerId = PlayGamesStandIn.getSignedInPlayerId();
        if (playerId == null) {
            throw new IllegalStateException("No player is signed in on this device");
        }
        return playerId;
    }

    /** The signed-in player's slot in the match, or null when there is no such match or place. */
    private static Slot ownSlot(StoredMatch match) {
        return match == null ? null : match.slotOf(player());
    }

    private void changed(StoredMatch match) {
        match.lastUpdatedTimestamp = System.currentTimeMillis();
        String actor = player();
        for (final Registration registration : listeners.values()) {
            if (!registration.playerId.equals(actor) && match.slotOf(registration.playerId) != null
                    && !match.dismissedBy.contains(registration.playerId)) {
                final TurnBasedMatch snapshot = match.snapshotFor(registration.playerId);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        registration.listener.onTurnBasedMatchReceived(snapshot);
                    }
                });
            }
        }
    }

    private MatchResult result(StoredMatch match) {
        return new MatchResult(Status.SUCCESS, match.snapshotFor(player()), match.matchId);
    }

    private static MatchResult failure(int statusCode) {
        return new MatchResult(new Status(statusCode), null, null);
    }

    public interface InitiateMatchResult extends Result {
        TurnBasedMatch getMatch();
    }

    public interface UpdateMatchResult extends Result {
        TurnBasedMatch getMatch();
    }

    public interface LoadMatchResult extends Result {
        TurnBasedMatch getMatch();
    }

    public interface CancelMatchResult extends Result {
        String getMatchId();
    }

    public interface LoadMatchesResult extends Result {
        LoadMatchesResponse getMatches();
    }

    private static final class MatchResult implements InitiateMatchResult, UpdateMatchResult, LoadMatchResult, CancelMatchResult,
            LoadMatchesResult {
        private final Status status;
        private final TurnBasedMatch match;
        private final String matchId;

        MatchResult(Status status, TurnBasedMatch match, String matchId) {
            this.status = status;
            this.match = match;
            this.matchId = matchId;
        }

        @Override
        public Status getStatus() {
            return status;
        }

        @Override
        public TurnBasedMatch getMatch() {
            return match;
        }

        @Override
        public String getMatchId() {
            return matchId;
        }

        /** Only failures of loadMatchesByStatus come as a MatchResult: no matches. */
        @Override
        public LoadMatchesResponse getMatches() {
            return null;
        }
    }

    private static final class Registration {
        final String playerId;
        final OnTurnBasedMatchUpdateReceivedListener listener;

        Registration(String playerId, OnTurnBasedMatchUpdateReceivedListener listener) {
            this.playerId = playerId;
            this.listener = listener;
        }
    }

    /** A participant's place: playerId null is an open auto-match slot; joined false is invited. */
    private static final class Slot {
        final String participantId;
        String playerId;
        boolean joined;
        boolean finished;

        Slot(String participantId, String playerId, boolean joined) {
            this.participantId = participantId;
            this.playerId = playerId;
            this.joined = joined;
        }
    }

    private static final class StoredMatch {
        final String matchId;
        final long creationTimestamp = System.currentTimeMillis();
        final List<Slot> slots = new ArrayList<>();
        final Set<String> dismissedBy = new HashSet<>();
        int status;
        int variant;
        String pendingParticipantId;
        byte[] data;
        long lastUpdatedTimestamp;

        StoredMatch(String matchId) {
            this.matchId = matchId;
        }

        void addSlot(String playerId, boolean joined) {
            slots.add(new Slot("p_" + (slots.size() + 1), playerId, joined));
        }

        Slot slotOf(String playerId) {
            for (Slot slot : slots) {
                if (playerId.equals(slot.playerId)) {
                    return slot;
                }
            }
            return null;
        }

        Slot openSlot() {
            for (Slot slot : slots) {
                if (slot.playerId == null) {
                    return slot;
                }
            }
            return null;
        }

        int turnStatusOf(Slot own) {
            if (status == TurnBasedMatch.MATCH_STATUS_CANCELED) {
                return TurnBasedMatch.MATCH_TURN_STATUS_COMPLETE;
            } else if (status == TurnBasedMatch.MATCH_STATUS_COMPLETE) {
                return own.finished ? TurnBasedMatch.MATCH_TURN_STATUS_COMPLETE : TurnBasedMatch.MATCH_TURN_STATUS_MY_TURN;
            } else if (!own.joined) {
                return TurnBasedMatch.MATCH_TURN_STATUS_INVITED;
            }
            return own.participantId.equals(pendingParticipantId)
                    ? TurnBasedMatch.MATCH_TURN_STATUS_MY_TURN : TurnBasedMatch.MATCH_TURN_STATUS_THEIR_TURN;
        }

        Participant participant(Slot slot) {
            Player player = PlayGamesStandIn.getPlayer(slot.playerId);
            return new Participant(slot.participantId, slot.playerId,
                    player == null ? slot.playerId : player.getDisplayName(),
                    player == null ? null : player.getIconImageUri());
        }

        TurnBasedMatch snapshotFor(String playerId) {
            Slot own = slotOf(playerId);
            if (own == null) {
                return null;
            }
            List<Participant> participants = new ArrayList<>();
            for (Slot slot : slots) {
                if (slot.playerId != null) {
                    participants.add(participant(slot));
                }
            }
            return new TurnBasedMatchEntity(matchId, slots.get(0).participantId, data, status, turnStatusOf(own),
                    lastUpdatedTimestamp, pendingParticipantId, participants);
        }
    }
}
