package de.lorvenix.gba.component.wifi;

import de.lorvenix.gba.component.ComponentFragment;

/** Stand-in: the WIFI connect component is not part of this project. */
public class WifiConnectFragment extends ComponentFragment {
}
