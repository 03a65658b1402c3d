package de.talmenix.categories.utils.exceptions;

/**
 * Thrown by ObjectUtils.getTurnBasedGame when the game data can't be read as Properties.
 */
public class ConversionToPropertiesException extends Exception {
}
