package de.lorvenix.gba.component.chat;

import de.lorvenix.gba.component.ComponentFragment;

/** Stand-in: the chat component is not part of this project. */
public class ChatFragment extends ComponentFragment {
}
