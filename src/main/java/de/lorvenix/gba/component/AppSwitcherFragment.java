package de.lorvenix.gba.component;

/** Stand-in: the app switcher is not part of this project. */
public class AppSwitcherFragment extends ComponentFragment {
}
