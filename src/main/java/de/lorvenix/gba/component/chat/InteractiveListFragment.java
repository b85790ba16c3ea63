package de.lorvenix.gba.component.chat;

import de.lorvenix.gba.component.ComponentFragment;

/** Stand-in: the interactive list component is not part of this project. */
public class InteractiveListFragment extends ComponentFragment {
}
