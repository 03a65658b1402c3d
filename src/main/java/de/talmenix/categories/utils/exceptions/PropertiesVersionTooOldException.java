package de.talmenix.categories.utils.exceptions;

/**
 * Thrown by ObjectUtils.getTurnBasedGame when the game data has no version or one below 1.
 */
public class PropertiesVersionTooOldException extends Exception {
}
