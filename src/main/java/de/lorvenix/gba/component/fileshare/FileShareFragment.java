package de.lorvenix.gba.component.fileshare;

import de.lorvenix.gba.component.ComponentFragment;

/** Stand-in: the file share component is not part of this project. */
public class FileShareFragment extends ComponentFragment {
}
