/*
 * Runs as a plain program by handing itself to JUnitCore, which starts the Robolectric runner. Its
 * single test prepares a device with Bluetooth LE and coarse location and launches the main
 * activity as a non-admin device. After letting it run about three seconds, it prints the toolbar
 * title, each menu item with hidden ones marked, and the fragment on screen.
 */
package de.lorvenix;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.Menu;

import androidx.appcompat.widget.Toolbar;

import de.lorvenix.gba.navigation.MainActivity3_Delete;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start (not a test): runs the app on Robolectric, the device here, with stubs/spec.json and stubs/device.json,
 * and prints what it shows. The portal and CDN are stubs/, served on port 8089.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    public static void main(String[] args) {
        JUnitCore.main(StartApp.class.getName());
    }

    @Test
    public void start() throws Exception {
        // the device: Bluetooth LE on, coarse location granted
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);

        Intent intent = AppDriver.launchIntent(false);
        // An optional system property, such as -DselectedComponentId=news, passes a component name
        // to the activity; empty means none is sent.
        String selectedComponentId = System.getProperty("selectedComponentId", "");
        if (!selectedComponentId.isEmpty()) {
            intent.putExtra("selectedComponentId", selectedComponentId);
        }
        MainActivity3_Delete activity = AppDriver.start(intent);
        // Thirty rounds of 100 ms sleep and 100 ms of looper time give background loads about
        // three seconds to finish.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        System.out.println("Toolbar: " + ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        Menu menu = AppDriver.menu(activity);
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("Menu: " + menu.getItem(i).getTitle() + (menu.getItem(i).isVisible() ? "" : " (hidden)"));
        }
        // Throws a NullPointerException if no fragment is in the content frame.
        System.out.println("Screen: " + AppDriver.shownFragment(activity).getClass().getSimpleName());
    }
}
