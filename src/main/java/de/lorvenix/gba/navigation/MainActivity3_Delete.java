/*
 * A subclass of MainActivityBase_Delete that adds nothing; all behaviour is inherited.
 */
package de.lorvenix.gba.navigation;

public class MainActivity3_Delete extends MainActivityBase_Delete {
}
