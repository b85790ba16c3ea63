package de.lorvenix.gba;

/** A component screen; the main activity takes its orientation when it is posted on the bus. */
public interface IGbaFragment {

    /**
     * The ActivityInfo.SCREEN_ORIENTATION_* value the activity takes while this screen is shown.
     */
    int getRequestedOrientation();
}
