/*
 * Stand-in for Play Games services' Invitation (not Google's code): an invitation to a turn-based
 * match, identified here by the match's id.
 */
package com.google.android.gms.games.multiplayer;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Here a final class holding only id, inviter and creation time; Play Games' Invitation is an
 * interface that also reports game, type and variant.
 */
public final class Invitation implements Parcelable {

    private final String invitationId;
    private final Participant inviter;
    private final long creationTimestamp;

    public Invitation(String invitationId, Participant inviter, long creationTimestamp) {
        this.invitationId = invitationId;
        this.inviter = inviter;
        this.creationTimestamp = creationTimestamp;
    }

    public String getInvitationId() {
        return invitationId;
    }

    public Participant getInviter() {
        return inviter;
    }

    public long getCreationTimestamp() {
        return creationTimestamp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(invitationId);
        dest.writeParcelable(inviter, flags);
        dest.writeLong(creationTimestamp);
    }

    public static final Creator<Invitation> CREATOR = new Creator<Invitation>() {
        @Override
        public Invitation createFromParcel(Parcel source) {
            return new Invitation(source.readString(),
                    (Participant) source.readParcelable(Participant.class.getClassLoader()), source.readLong());
        }

        @Override
        public Invitation[] newArray(int size) {
            return new Invitation[size];
        }
    };
}
