package de.lorvenix.gba.component;

/** Stand-in: the push notification form is not part of this project. */
public class PushNotificationFragment extends ComponentFragment {
}
