/*
 * Robolectric tests of the menu icon downloads and of beacon loading at start, running against the
 * stub portal. portal.missing lists paths the stub refuses, and portal.requests records every path
 * requested. Before each start, the Bluetooth feature, the adapter state and the location
 * permission are set through shadows. Results are then read from the menu icons' bitmaps, from
 * app.findBeaconById, from the request counts and from Paper's "beacons" book.
 */
package de.lorvenix.gba.navigation;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.os.Looper.getMainLooper;
import static de.lorvenix.AppDriver.launchIntent;
import static de.lorvenix.AppDriver.menu;
import static de.lorvenix.AppDriver.start;
import static de.lorvenix.AppDriver.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.view.Menu;
import android.view.MenuItem;

import de.lorvenix.AppDriver;
import de.lorvenix.gba.GbaApplication;
import de.lorvenix.portal.dto.Beacons;

import io.paperdb.Paper;

import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuIconsAndBeaconsTest {

    /**
     * The home icon's path; counting its requests shows whether a later start reuses the stored
     * icon.
     */
    private static final String HOME_ICON = "/assets/menuicons/material/android/home.png";
    private static final String BEACONS = "/apps/demo/beacons";

    @Rule
    public AppDriver.StubPortal portal = new AppDriver.StubPortal();

    private final GbaApplication app = (GbaApplication) RuntimeEnvironment.getApplication();

    @Test
    public void menuIconsAreDownloadedOnceAndPutOnTheMenu() throws Exception {
        // The coupon icon is refused by the stub, so the item at position 4 should keep the
        // placeholder.
        portal.missing.add("/assets/menuicons/default/android/coupon.png");
        Menu menu = menu(start(launchIntent(false)));
        // the CDN's icons are 32 pixels wide, the placeholder 24
        waitFor(() -> iconWidth(menu.getItem(1)) == 32);
        // The item whose icon was refused does not reach the 32-pixel width.
        assertNotEquals(32, iconWidth(menu.getItem(4)));

        // The second start shows the downloaded width again, yet the home icon is requested only
        // once across both starts.
        Menu menuOfNextStart = menu(start(launchIntent(false)));
        waitFor(() -> iconWidth(menuOfNextStart.getItem(1)) == 32);
        assertEquals(1, Collections.frequency(portal.requests, HOME_ICON));
    }

    @Test
    public void beaconsAreLoadedWhenTheLocationPermissionIsHeld() throws Exception {
        // Turns on the LE feature and enables the adapter, so only the permission decides whether
        // beacons load.
        bluetooth(true, true);
        shadowOf(app).grantPermissions(ACCESS_COARSE_LOCATION);
        start(launchIntent(false));
        waitFor(() -> app.findBeaconById("b1") != null);
        Beacons config = Paper.book("beacons").read("config");
        // The config maps the external id string to the internal id "b1".
        assertEquals("b1", config.extId2intIdMap.get("F7826DA6-4FA2-4E98-8024-BC5B71E0893E/1/7"));

        // a refused request keeps the beacons loaded before
        portal.missing.add(BEACONS);
        start(launchIntent(false));
        // Waits for the second beacons request; the sleep and idle give the refused response time
        // to be handled before "b1" is checked again.
        waitFor(() -> Collections.frequency(portal.requests, BEACONS) == 2);
        Thread.sleep(500);
        shadowOf(getMainLooper()).idle();
        assertNotNull(app.findBeaconById("b1"));
    }

    @Test
    public void grantingThePermissionLaterStartsTheMonitoring() throws Exception {
        bluetooth(true, true);
        Activity activity = start(launchIntent(false));
        // Without the permission, the start requests ACCESS_COARSE_LOCATION and makes no beacons
        // request.
        assertArrayEquals(new String[] {ACCESS_COARSE_LOCATION},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertFalse(portal.requests.contains(BEACONS));

        shadowOf(app).grantPermissions(ACCESS_COARSE_LOCATION);
        // The permission is granted before the result is delivered with the request code
        // COARSE_LOCATION_PERMISSION, so the activity finds it held when it reacts.
        activity.onRequestPermissionsResult(MainActivityBase_Delete.COARSE_LOCATION_PERMISSION,
                new String[] {ACCESS_COARSE_LOCATION}, new int[] {PackageManager.PERMISSION_GRANTED});
        waitFor(() -> app.findBeaconById("b1") != null);
    }

    @Test
    public void withoutBluetoothTheStartWarnsAndMonitorsNoBeacons() throws Exception {
        shadowOf(app).grantPermissions(ACCESS_COARSE_LOCATION);
        bluetooth(true, false);
        start(launchIntent(false));
        // LE is present but the adapter is off, which gives the dialog shown here; the second
        // start below lacks LE and gives the other title.
        assertEquals("Bluetooth ist nicht eingeschaltet", latestDialogTitle());

        bluetooth(false, true);
        start(launchIntent(false));
        assertEquals("Bluetooth LE nich verfügbar", latestDialogTitle());

        // The sleep gives any background load time to run before the test checks that no beacons
        // request was made.
        Thread.sleep(500);
        assertFalse(portal.requests.contains(BEACONS));
    }

    private void bluetooth(boolean lowEnergy, boolean enabled) {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, lowEnergy);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(enabled);
    }

    private static String latestDialogTitle() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
    }

    private static int iconWidth(MenuItem item) {
        // Assumes the icon is a BitmapDrawable; the width tells a downloaded icon (32) from the
        // placeholder (24).
        return ((BitmapDrawable) item.getIcon()).getBitmap().getWidth();
    }
}
