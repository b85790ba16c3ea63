/*
 * An event carrying the navigation entry that was chosen, fixed at construction.
 */
package de.lorvenix.gba.event;

import de.lorvenix.gba.navigation.NavigationItem;

public class NavigationItemSelectedEvent {

    public final NavigationItem item;

    public NavigationItemSelectedEvent(NavigationItem item) {
        this.item = item;
    }
}
