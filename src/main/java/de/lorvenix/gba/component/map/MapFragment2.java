package de.lorvenix.gba.component.map;

import de.lorvenix.gba.component.ComponentFragment;

/** Stand-in: the map component is not part of this project. */
public class MapFragment2 extends ComponentFragment {
}
