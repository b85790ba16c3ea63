package de.lorvenix.gba.component.sportausweis;

import de.lorvenix.gba.component.ComponentFragment;

/** Stand-in: the sports ID card component is not part of this project. */
public class DSAMainFragment extends ComponentFragment {
}
