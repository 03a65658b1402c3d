/*
 * Holds the settings of one match: the round count, the time per round, the category names and one
 * letter per round. It is serialized inside TurnBasedGame, which reads the rounds and categories
 * to size every per-participant array.
 */
package de.talmenix.categories;

import java.io.Serializable;
import java.util.ArrayList;

public class TurnBasedGameConfiguration implements Serializable {

    private int rounds;
    private int timePerRound;
    private ArrayList<String> categories;
    private String[] letters;

    /**
     * Leaves categories and letters null. Set them through the setters before
     * TurnBasedGame.addPlayer runs, because that method reads the category count.
     */
    public TurnBasedGameConfiguration(int rounds, int timePerRound) {
        this.rounds = rounds;
        this.timePerRound = timePerRound;
    }

    public TurnBasedGameConfiguration(int rounds, int timePerRound, ArrayList<String> categories) {
        this(rounds, timePerRound);
        this.categories = categories;
    }

    /**
     * Each constructor chains to the shorter one and adds one field.
     */
    public TurnBasedGameConfiguration(int rounds, int timePerRound, ArrayList<String> categories, String[] letters) {
        this(rounds, timePerRound, categories);
        this.letters = letters;
    }

    /**
     * Overwritten by MatchInitiatedCallback.initGame with one letter per round.
     */
    public void setLetters(String[] letters) {
        this.letters = letters;
    }

    public void setCategories(ArrayList<String> categories) {
        this.categories = categories;
    }

    public int getRounds() {
        return rounds;
    }

    public int getTimePerRound() {
        return timePerRound;
    }

    public ArrayList<String> getCategories() {
        return categories;
    }

    public String[] getLetters() {
        return letters;
    }
}
