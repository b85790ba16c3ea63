/*
 * An empty class with no members; its type alone is the message.
 */
package de.appack;

public class ActivateAdminModeEvent {
}
