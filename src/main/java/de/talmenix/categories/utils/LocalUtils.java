package de.talmenix.categories.utils;

import java.util.Locale;

/**
 * Contains informations about the User's local
 *
 * ISO 639-2 Alpha-3 code
 */
public class LocalUtils {

    public static int LOCAL_ENGLISH = 1;
    public static int LOCAL_GERMAN = 2;

    /**
     * This returns LOCAL_GERMAN only when the device language is German ("deu"); every other
     * language maps to English.
     */
    public static int getVariantForTurnBasedGames() {
        return Locale.getDefault().getISO3Language().equals("deu") ? LocalUtils.LOCAL_GERMAN : LocalUtils.LOCAL_ENGLISH;
    }
}
