package de.lorvenix.gba.component.twoshot;

import de.lorvenix.gba.component.ComponentFragment;

/** Stand-in: the two-shot image component is not part of this project. */
public class TwoShotImageFragment extends ComponentFragment {
}
