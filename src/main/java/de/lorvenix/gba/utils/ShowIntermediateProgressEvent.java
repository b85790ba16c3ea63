package de.lorvenix.gba.utils;

/**
 * No payload; subscribers match on the class alone.
 */
public class ShowIntermediateProgressEvent {
}
