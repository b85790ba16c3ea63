package de.appack.component.member;

import de.lorvenix.gba.component.ComponentFragment;

/** Stand-in: the user profile component is not part of this project. */
public class UserProfileFragment extends ComponentFragment {
}
