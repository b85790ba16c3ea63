package de.lorvenix.gba.component.bonusbooklet;

import de.lorvenix.gba.component.ComponentFragment;

/** Stand-in: the bonus booklet component is not part of this project. */
public class BonusBookletFragment2 extends ComponentFragment {
}
