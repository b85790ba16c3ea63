package de.lorvenix.gba.component;

/** Stand-in: the list component is not part of this project. */
public class ListFragment extends ComponentFragment {
}
