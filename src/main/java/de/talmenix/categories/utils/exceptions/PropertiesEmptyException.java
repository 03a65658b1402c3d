package de.talmenix.categories.utils.exceptions;

/**
 * Thrown by ObjectUtils.getTurnBasedGame when the game data holds no properties.
 */
public class PropertiesEmptyException extends Exception {
}
