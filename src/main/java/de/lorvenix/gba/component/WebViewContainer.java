package de.lorvenix.gba.component;

/** A component whose page history takes the back key before the fragments do. */
public interface WebViewContainer {

    /** Returns true when the back key went back in the page history. */
    boolean handleBackPressed();
}
