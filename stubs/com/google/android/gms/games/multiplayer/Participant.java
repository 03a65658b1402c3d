/*
 * Stand-in for Play Games services' Participant (not Google's code): a player's place in one match.
 * Participant ids are per match ("p_1", "p_2") and differ from player ids.
 */
package com.google.android.gms.games.multiplayer;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Here a final class; in Play Games, Participant is an interface that gives the player as a Player
 * through getPlayer, not getPlayerId, and also has a status.
 */
public final class Participant implements Parcelable {

    private final String participantId;
    private final String playerId;
    private final String displayName;
    private final Uri iconImageUri;

    public Participant(String participantId, String playerId, String displayName, Uri iconImageUri) {
        this.participantId = participantId;
        this.playerId = playerId;
        this.displayName = displayName;
        this.iconImageUri = iconImageUri;
    }

    public String getParticipantId() {
        return participantId;
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Uri getIconImageUri() {
        return iconImageUri;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(participantId);
        dest.writeString(playerId);
        dest.writeString(displayName);
        dest.writeParcelable(iconImageUri, flags);
    }

    public static final Creator<Participant> CREATOR = new Creator<Participant>() {
        @Override
        public Participant createFromParcel(Parcel source) {
            return new Participant(source.readString(), source.readString(), source.readString(),
                    (Uri) source.readParcelable(Uri.class.getClassLoader()));
        }

        @Override
        public Participant[] newArray(int size) {
            return new Participant[size];
        }
    };
}
