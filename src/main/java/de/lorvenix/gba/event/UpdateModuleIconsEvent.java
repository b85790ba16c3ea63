/*
 * An empty event type whose class alone identifies the signal.
 */
package de.lorvenix.gba.event;

public class UpdateModuleIconsEvent {
}
