package de.lorvenix.gba.component;

/** Stand-in: the resource upload component is not part of this project. */
public class ResourceUploadFragment extends ComponentFragment {
}
