package de.lorvenix.gba.component;

/** Stand-in: the push history component is not part of this project. */
public class PushHistoryFragment extends ComponentFragment {
}
