/*
 * Stand-in for Play Games services' TurnBasedMatchConfig (not Google's code).
 */
package com.google.android.gms.games.multiplayer.turnbased;

import android.os.Bundle;

import java.util.ArrayList;

public final class TurnBasedMatchConfig {

    private final ArrayList<String> invitedPlayerIds;
    private final Bundle autoMatchCriteria;
    private final int variant;

    private TurnBasedMatchConfig(Builder builder) {
        this.invitedPlayerIds = builder.invitedPlayerIds;
        this.autoMatchCriteria = builder.autoMatchCriteria;
        this.variant = builder.variant;
    }

    public static Builder builder() {
        return new Builder();
    }

    public ArrayList<String> getInvitedPlayerIds() {
        return invitedPlayerIds;
    }

    public Bundle getAutoMatchCriteria() {
        return autoMatchCriteria;
    }

    public int getVariant() {
        return variant;
    }

    public static final class Builder {
        private final ArrayList<String> invitedPlayerIds = new ArrayList<>();
        private Bundle autoMatchCriteria;
        private int variant;

        private Builder() {
        }

        public Builder addInvitedPlayers(ArrayList<String> playerIds) {
            invitedPlayerIds.addAll(playerIds);
            return this;
        }

        public Builder setAutoMatchCriteria(Bundle autoMatchCriteria) {
            this.autoMatchCriteria = autoMatchCriteria;
            return this;
        }

        /**
         * Accepts any int and stays 0 when unset, whereas Play Games defaults to -1
         * (MATCH_VARIANT_DEFAULT) and rejects other non-positive values.
         */
        public Builder setVariant(int variant) {
            this.variant = variant;
            return this;
        }

        public TurnBasedMatchConfig build() {
            return new TurnBasedMatchConfig(this);
        }
    }
}
