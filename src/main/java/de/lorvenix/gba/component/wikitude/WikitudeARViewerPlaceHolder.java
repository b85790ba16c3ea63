package de.lorvenix.gba.component.wikitude;

import de.lorvenix.gba.component.ComponentFragment;

/** Stand-in: the AR viewer is not part of this project. */
public class WikitudeARViewerPlaceHolder extends ComponentFragment {
}
