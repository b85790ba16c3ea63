package de.lorvenix.gba.component.itemtracker;

import de.lorvenix.gba.component.ComponentFragment;

/** Stand-in: the item tracker on Google Maps is not part of this project. */
public class GoogleMapsBasedItemTrackerFragment extends ComponentFragment {
}
