/*
 * Holds the whole state of one turn-based match and is serialized as the match data that each
 * device writes back after its turn. Per-participant answers, correctness flags and checked flags
 * live in three maps keyed by participant id. addPlayer sizes each entry as rounds by categories,
 * or rounds for the checked flags. Rounds count from 1: playedRound advances after two turns, and
 * the scoring and completion checks read the maps. The static createMatch methods start a match
 * and hand its result to MatchInitiatedCallback, which builds or extends this object.
 */
package de.talmenix.categories;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatchConfig;
import com.google.firebase.crash.FirebaseCrash;

import de.talmenix.categories.crashtracking.UserHistory;
import de.talmenix.categories.utils.LocalUtils;
import de.talmenix.categories.utils.RandomLetter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class TurnBasedGame implements Serializable {

    /**
     * The app package's versionCode at the time the game was created, set by
     * MatchInitiatedCallback.
     */
    private int dataVersion;
    private TurnBasedGameConfiguration gameConfiguration;

    /**
     * One-based: round 1 maps to row 0 of every per-participant array, and the value never rises
     * above the configured round count.
     */
    private int currentRound;

    /**
     * Per participant, answers indexed [round - 1][category]; each cell stays null until setInput
     * fills it.
     */
    private HashMap<String, String[][]> input;

    /**
     * Counts turns in the current round. It resets to 0 when the round advances, except in the
     * last round, where it stays at 2.
     */
    private int playersPlayedInCurrentRound;

    /**
     * Signalize if a users input is correct by round (outer array)
     * and category (inner array). (false: word is incorrect, true: word is correct)
     */
    private HashMap<String, boolean[][]> inputCorrect;

    /**
     * Signalize if a users input has been checked, by round.
     */
    private HashMap<String, boolean[]> inputChecked;

    /**
     * Keeps the given maps by reference rather than copying them, so the caller's maps and this
     * object share their contents.
     */
    public TurnBasedGame(int dataVersion, TurnBasedGameConfiguration gameConfiguration, int currentRound, HashMap<String, String[][]> input, int playersPlayedInCurrentRound, HashMap<String, boolean[][]> inputCorrect, HashMap<String, boolean[]> inputChecked) {
        this.dataVersion = dataVersion;
        this.gameConfiguration = gameConfiguration;
        this.currentRound = currentRound;
        this.input = input;
        this.playersPlayedInCurrentRound = playersPlayedInCurrentRound;
        this.inputCorrect = inputCorrect;
        this.inputChecked = inputChecked;
    }

    public HashMap<String, boolean[][]> getInputCorrect() {
        return this.inputCorrect;
    }

    public int getDataVersion() {
        return dataVersion;
    }

    public TurnBasedGameConfiguration getGameConfiguration() {
        return gameConfiguration;
    }

    public int getCurrentRound() {
        return currentRound;
    }

    public HashMap<String, String[][]> getInput() {
        return input;
    }

    /**
     * Writes into row currentRound - 1 of an array made by addPlayer. An id that was never added
     * gives null and a NullPointerException, and more answers than categories overrun the row.
     * Shorter input leaves the remaining cells unchanged.
     */
    public void setInput(String participantId, String[] currentInput) {
        String[][] participantInput = this.input.get(participantId);

        for (int i = 0; i < currentInput.length; i++) {
            participantInput[this.currentRound - 1][i] = currentInput[i];
        }

        this.input.put(participantId, participantInput);
    }

    /**
     * Call once per finished turn. With 5 rounds: in round 2 the second call moves to round 3 and
     * resets the count. In round 5 the test 5 + 1 <= 5 fails, so the round stays 5 and the count
     * stays 2; a further call would make it 3.
     */
    public void playedRound() {
        this.playersPlayedInCurrentRound++;
        System.out.println("PlayersPlayedInCurrentRound: " + this.playersPlayedInCurrentRound);

        if (this.playersPlayedInCurrentRound == 2 && this.currentRound + 1 <= this.gameConfiguration.getRounds()) {
            System.out.println("Current round changed from " + this.currentRound + " to " + (this.currentRound + 1));
            this.currentRound++;
            this.playersPlayedInCurrentRound = 0;
        }
    }

    /**
     * True only in the final state: last round reached and exactly two turns counted in it.
     */
    public boolean bothFinishedWithInput() {
        return this.currentRound == this.gameConfiguration.getRounds() && this.playersPlayedInCurrentRound == 2;
    }

    public int getPlayersPlayedInCurrentRound() {
        return this.playersPlayedInCurrentRound;
    }

    public HashMap<String, boolean[]> getInputChecked() {
        return this.inputChecked;
    }

    public boolean[][] getInputCorrect(String participantId) {
        return this.inputCorrect.get(participantId);
    }

    /**
     * round is one-based. The method counts the true cells of that row across all categories, so
     * flags {true, false, true} give 2. The category count comes from the configuration, so each
     * row must be at least that wide.
     */
    public int getPointsByRound(String participantId, int round) {
        int points = 0;

        for (int i = 0; i < this.gameConfiguration.getCategories().size(); i++) {
            if (this.inputCorrect.get(participantId)[round - 1][i]) {
                points++;
            }
        }

        return points;
    }

    /**
     * Sums rounds 1 through the configured count, including rounds not yet checked, whose flags
     * are still false and add nothing.
     */
    public int getTotalPoints(String participantId) {
        int points = 0;

        for (int round = 1; round <= this.gameConfiguration.getRounds(); round++) {
            points += getPointsByRound(participantId, round);
        }

        return points;
    }

    /**
     * Each inconsistent state is reported to Firebase with the user history and returns false
     * instead of throwing. The branches run in order, so a null key in the map is reported only
     * when the given id is present with a non-null array. round is one-based: round 1 reads index
     * 0.
     */
    public boolean inputChecked(String participantId, int round, UserHistory history) {
        boolean result = false;
        if (participantId == null) {
            FirebaseCrash.report(new Exception("participantId is null in inputChecked() in TurnBasedGame.java " + history.getHistory()));
        } else if (!this.inputChecked.containsKey(participantId)) {
            FirebaseCrash.report(new Exception("inputChecked in TurnBasedGame.java doesn't contain key 'participantId'. inputChecked contains " + this.inputChecked.keySet().size() + " keys." + history.getHistory()));
        } else if (this.inputChecked.containsKey(participantId) && (this.inputChecked.get(participantId) == null)) {
            FirebaseCrash.report(new Exception("inputChecked contains a key 'paricipantId' but the boolean array is null in TurnBasedGame.java inputChecked()" + history.getHistory()));
        } else if (this.inputChecked.containsKey(null)) {
            FirebaseCrash.report(new Exception("inputChecked HashMap contains key 'null'" + history.getHistory()));
        } else {
            result = this.inputChecked.get(participantId)[round - 1];
        }

        return result;
    }

    /**
     * Unlike the other round parameters, roundChecked indexes the arrays directly, so round 1 is
     * passed as 0. The method copies correct into that row, then marks the round as checked for
     * this participant; an unknown id throws NullPointerException.
     */
    public void setInputCorrect(String participantId, int roundChecked, boolean[] correct) {
        boolean[][] participantCorrect = this.inputCorrect.get(participantId);

        for (int i = 0; i < correct.length; i++) {
            participantCorrect[roundChecked][i] = correct[i];
        }

        this.inputCorrect.put(participantId, participantCorrect);

        boolean[] participantChecked = this.inputChecked.get(participantId);

        participantChecked[roundChecked] = true;
        this.inputChecked.put(participantId, participantChecked);
    }

    /**
     * Walks every participant in inputChecked and every round, returning false at the first
     * unchecked one; an empty map returns true.
     */
    public boolean bothCheckedInput() {
        for (String participantId : this.inputChecked.keySet()) {
            for (int i = 0; i < this.gameConfiguration.getRounds(); i++) {
                if (!this.inputChecked.get(participantId)[i]) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Must run after the configuration has its categories, because the sizes come from
     * getCategories().size(). Calling it again for the same id replaces all of that id's rows with
     * empty ones.
     */
    public void addPlayer(String participantId) {
        this.input.put(participantId, new String[this.gameConfiguration.getRounds()][this.gameConfiguration.getCategories().size()]);
        this.inputCorrect.put(participantId, new boolean[this.gameConfiguration.getRounds()][this.gameConfiguration.getCategories().size()]);
        this.inputChecked.put(participantId, new boolean[this.gameConfiguration.getRounds()]);
    }

    /**
     * Invites the given players and uses the variant from LocalUtils. Game creation and the first
     * turn happen in MatchInitiatedCallback.
     */
    public static void createMatch(ArrayList<String> invitees, GoogleApiClient client, Context context, TurnBasedGameConfiguration gameConfiguration) {
        TurnBasedMatchConfig tbmc = TurnBasedMatchConfig.builder()
                .addInvitedPlayers(invitees)
                .setVariant(LocalUtils.getVariantForTurnBasedGames())
                .build();

        Games.TurnBasedMultiplayer.createMatch(client, tbmc)
                .setResultCallback(new MatchInitiatedCallback(context, client, gameConfiguration));
    }

    /**
     * Auto-match form: the opponent is found through the criteria bundle instead of invitations.
     */
    public static void createMatch(GoogleApiClient client, Context context, TurnBasedGameConfiguration gameConfiguration, Bundle autoMatchCriteria) {
        TurnBasedMatchConfig tbmc = TurnBasedMatchConfig.builder()
                .setAutoMatchCriteria(autoMatchCriteria)
                .setVariant(LocalUtils.getVariantForTurnBasedGames())
                .build();

        Games.TurnBasedMultiplayer.createMatch(client, tbmc)
                .setResultCallback(new MatchInitiatedCallback(context, client, gameConfiguration));
    }

    /**
     * Five rounds, with categories taken from a string-array resource. The letters drawn here are
     * replaced by initGame when this configuration creates a new match.
     */
    public static TurnBasedGameConfiguration getDefaultGameConfigForAutoMatchGames(Context context) {
        int rounds = 5;
        int timePerRound = 0;
        String[] categories = context.getResources().getStringArray(R.array.default_categories_for_auto_match_games);
        ArrayList<String> categoriesList = new ArrayList<>();
        Collections.addAll(categoriesList, categories);

        return new TurnBasedGameConfiguration(rounds, timePerRound, categoriesList, RandomLetter.getRandomLetters(rounds));
    }
}
