package de.lorvenix.gba.component.settings;

import de.lorvenix.gba.component.ComponentFragment;

/** Stand-in: the help and settings component is not part of this project. */
public class SettingsTabFragment extends ComponentFragment {
}
