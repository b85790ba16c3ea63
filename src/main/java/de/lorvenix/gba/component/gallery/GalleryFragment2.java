package de.lorvenix.gba.component.gallery;

import de.lorvenix.gba.component.ComponentFragment;

/** Stand-in: the gallery component is not part of this project. */
public class GalleryFragment2 extends ComponentFragment {
}
