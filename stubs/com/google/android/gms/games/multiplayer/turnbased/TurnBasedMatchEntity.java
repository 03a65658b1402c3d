/*
 * Stand-in for Play Games services' TurnBasedMatchEntity (not Google's code): a Parcelable
 * snapshot of a match, taken for one player when the service hands it out.
 */
package com.google.android.gms.games.multiplayer.turnbased;

import android.os.Parcel;

import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a fixed copy of a match. The public constructor pulls each participant out of the source
 * match through its participant ids, and the match data is cloned both when stored and when
 * returned. writeToParcel writes the fields in the same order that CREATOR reads them back.
 */
public final class TurnBasedMatchEntity implements TurnBasedMatch {

    private final String matchId;
    private final String creatorId;
    private final byte[] data;
    private final int status;
    private final int turnStatus;
    private final long lastUpdatedTimestamp;
    private final String pendingParticipantId;
    private final List<Participant> participants;

    TurnBasedMatchEntity(String matchId, String creatorId, byte[] data, int status, int turnStatus,
                         long lastUpdatedTimestamp, String pendingParticipantId, List<Participant> participants) {
        this.matchId = matchId;
        this.creatorId = creatorId;
        this.data = data == null ? null : data.clone();
        this.status = status;
        this.turnStatus = turnStatus;
        this.lastUpdatedTimestamp = lastUpdatedTimestamp;
        this.pendingParticipantId = pendingParticipantId;
        this.participants = new ArrayList<>(participants);
    }

    public TurnBasedMatchEntity(TurnBasedMatch match) {
        this(match.getMatchId(), match.getCreatorId(), match.getData(), match.getStatus(), match.getTurnStatus(),
                match.getLastUpdatedTimestamp(), match.getPendingParticipantId(), participantsOf(match));
    }

    private static List<Participant> participantsOf(TurnBasedMatch match) {
        List<Participant> participants = new ArrayList<>();
        for (String participantId : match.getParticipantIds()) {
            participants.add(match.getParticipant(participantId));
        }
        return participants;
    }

    @Override
    public String getMatchId() {
        return matchId;
    }

    @Override
    public String getCreatorId() {
        return creatorId;
    }

    @Override
    public byte[] getData() {
        return data == null ? null : data.clone();
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public int getTurnStatus() {
        return turnStatus;
    }

    @Override
    public long getLastUpdatedTimestamp() {
        return lastUpdatedTimestamp;
    }

    @Override
    public String getPendingParticipantId() {
        return pendingParticipantId;
    }

    @Override
    public ArrayList<String> getParticipantIds() {
        ArrayList<String> ids = new ArrayList<>();
        for (Participant participant : participants) {
            ids.add(participant.getParticipantId());
        }
        return ids;
    }

    @Override
    public Participant getParticipant(String participantId) {
        for (Participant participant : participants) {
            if (participant.getParticipantId().equals(participantId)) {
                return participant;
            }
        }
        return null;
    }

    @Override
    public String getParticipantId(String playerId) {
        for (Participant participant : participants) {
            if (participant.getPlayerId().equals(playerId)) {
                return participant.getParticipantId();
            }
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(matchId);
        dest.writeString(creatorId);
        dest.writeByteArray(data);
        dest.writeInt(status);
        dest.writeInt(turnStatus);
        dest.writeLong(lastUpdatedTimestamp);
        dest.writeString(pendingParticipantId);
        dest.writeTypedList(participants);
    }

    public static final Creator<TurnBasedMatchEntity> CREATOR = new Creator<TurnBasedMatchEntity>() {
        @Override
        public TurnBasedMatchEntity createFromParcel(Parcel source) {
            return new TurnBasedMatchEntity(source.readString(), source.readString(), source.createByteArray(),
                    source.readInt(), source.readInt(), source.readLong(), source.readString(),
                    source.createTypedArrayList(Participant.CREATOR));
        }

        @Override
        public TurnBasedMatchEntity[] newArray(int size) {
            return new TurnBasedMatchEntity[size];
        }
    };
}
