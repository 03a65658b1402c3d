package de.talmenix.categories.utils;

import java.util.Random;

/**
 * Used to get random but different letters for a given number of rounds of the game.
 */
public class RandomLetter {

    /**
     * @param n How many different letters are wanted
     * @return A String Array containing random but different letters.
     */
    public static String[] getRandomLetters( int n ) {
        String[] letters = new String[n];

        Random random = new Random();

        // Most letters appear twice to weight them double, while Q, X, Y and Z appear once, so
        // they come up half as often.
        String alphabet = "AABBCCDDEEFFGGHHIIJJKKLLMMNNOOPPQRRSSTTUUVVWWXYZ";

        // n must not exceed the number of distinct letters (26); after that the alphabet is empty
        // and nextInt(0) throws IllegalArgumentException.
        for( int i = 0; i < n; i++ ) {
            // choose random character from alphabet
            int index = random.nextInt( alphabet.length() );
            letters[i] = "" + alphabet.charAt( index );

            // after choosing the character, it will be taken out to prevent using it again:
            alphabet = alphabet.replaceAll( letters[i], "" );
            System.out.println( "Letter: " + letters[i]);

        }

        return letters;
    }
}
