/*
 * Declares one callback that an implementing main activity must provide.
 */
package de.lorvenix.gba.component;

public interface GbaMainActivity {

    void resetMenuIndexAndKillYourself();
}
