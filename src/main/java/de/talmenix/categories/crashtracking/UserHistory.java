package de.talmenix.categories.crashtracking;

/**
 * Can be used to log steps of a user which could be used in order to reproduce an error.
 */
public class UserHistory {
    /**
     * The history starts at "Start" and only grows; every added step is appended after a " -> "
     * separator.
     */
    private String history = "Start";

    public String getHistory() {
        return history;
    }

    public void addTextToHistory( String text ){
        history = history + " -> " + text;

        System.out.println("History: " + history );
    }
}
