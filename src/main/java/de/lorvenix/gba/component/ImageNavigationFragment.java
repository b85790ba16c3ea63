package de.lorvenix.gba.component;

/** Stand-in: the image navigation component is not part of this project. */
public class ImageNavigationFragment extends ComponentFragment {
}
