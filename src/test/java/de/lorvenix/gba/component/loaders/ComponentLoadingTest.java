/*
 * Robolectric tests that check how list components are loaded, cached and opened, running against
 * the stub portal, which records each requested path in portal.requests. The tests drive the app
 * by posting OpenListDetailEvent on the application's EventBus and read started activities back
 * from the ShadowApplication, using waitFor to block until a condition holds. Started intents are
 * consumed one by one, so each wait sees only the newest start. The reload test counts portal
 * requests to tell a cached component from one fetched again after a launch is closed with back.
 */
package de.lorvenix.gba.component.loaders;

import static de.lorvenix.AppDriver.launchIntent;
import static de.lorvenix.AppDriver.shownFragment;
import static de.lorvenix.AppDriver.start;
import static de.lorvenix.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;

import de.greenrobot.event.EventBus;
import de.lorvenix.AppDriver;
import de.lorvenix.gba.GbaApplication;
import de.lorvenix.gba.activities.ListDetailActivity;
import de.lorvenix.gba.component.ListFragment;
import de.lorvenix.gba.navigation.MainActivity3_Delete;
import de.lorvenix.gba.utils.OpenListDetailEvent;
import de.lorvenix.portal.dto.Beacon;
import de.lorvenix.portal.dto.Beacons;
import de.lorvenix.portal.dto.component.ListComponent;

import io.paperdb.Paper;

import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class ComponentLoadingTest {

    /**
     * Request paths of the menu and barcodes components; counting them in portal.requests
     * separates portal loads from cache hits.
     */
    private static final String MENU = "/apps/demo/components/menu";
    private static final String BARCODES = "/apps/demo/components/barcodes";

    @Rule
    public AppDriver.StubPortal portal = new AppDriver.StubPortal();

    private final GbaApplication app = (GbaApplication) RuntimeEnvironment.getApplication();
    private final EventBus bus = app.getEventBus();
    /**
     * The shadow queues the intents of activities the app started, so tests can inspect them
     * without a real launch.
     */
    private final ShadowApplication device = shadowOf(app);

    @Test
    public void aListEntryOpensItsDetail() throws Exception {
        start(launchIntent(false));
        // Posted before "p2", so if it started anything, that intent would be the first one taken
        // below and the title check would fail.
        bus.post(new OpenListDetailEvent("menu", "nirgends"));
        bus.post(new OpenListDetailEvent("menu", "p2"));
        // Peeking leaves the intent queued, so getNextStartedActivity below still returns it.
        waitFor(() -> device.peekNextStartedActivity() != null);

        Intent detail = device.getNextStartedActivity();
        // The detail activity is built from the captured intent, and its content view's first
        // child is expected to be a TextView naming the entry.
        ViewGroup shown = Robolectric.buildActivity(ListDetailActivity.class, detail).setup().get().findViewById(android.R.id.content);
        assertEquals("Käsespätzle", ((TextView) shown.getChildAt(0)).getText().toString());
        // the poi that matches no entry opened nothing, and the cache holds no poi
        assertNull(device.getNextStartedActivity());
        // The component is read back from Paper's "components" book under "menu"; a null selected
        // poi means opening a detail stored no selection in the cache.
        assertNull(((ListComponent) Paper.book("components").read("menu")).getSelectedPoiId());
    }

    @Test
    public void aStartNamingACachedBeaconOpensItsComponent() throws Exception {
        // One beacon "b1" is written to the "beacons" book before the start, so the "beaconId"
        // extra can be resolved from the cache.
        Beacons config = new Beacons();
        config.map.put("b1", new Gson().fromJson("{\"id\": \"b1\"}", Beacon.class));
        Paper.book("beacons").write("config", config);

        MainActivity3_Delete activity = start(launchIntent(false).putExtra("beaconId", "b1"));
        waitFor(() -> shownFragment(activity) instanceof ListFragment);
    }

    @Test
    public void theStartAfterTheLastBackReloadsFromThePortal() throws Exception {
        MainActivity3_Delete first = start(launchIntent(false));
        // Two openings in one launch give one menu request, so the second one is served from the
        // cache.
        openDetail();
        openDetail();
        assertEquals(1, Collections.frequency(portal.requests, MENU));

        // Back on the first activity ends that launch, and the next start is expected to fetch
        // again.
        first.onBackPressed();
        MainActivity3_Delete second = start(launchIntent(false));
        // Waiting for the barcodes and s3Listing requests makes sure the second start's loading
        // has run before the menu is counted.
        waitFor(() -> portal.requests.contains(BARCODES) && portal.requests.contains("/apps/demo/components/s3Listing"));
        openDetail();
        assertEquals(2, Collections.frequency(portal.requests, MENU));

        second.onBackPressed();
        start(launchIntent(false));
        // Passes once the barcodes path has been requested twice in total, after a third start
        // that followed another back.
        waitFor(() -> Collections.frequency(portal.requests, BARCODES) == 2);
    }

    /**
     * Each call consumes the started intent, so a following call waits for a fresh start rather
     * than seeing the old one.
     */
    private void openDetail() throws InterruptedException {
        bus.post(new OpenListDetailEvent("menu", "p1"));
        waitFor(() -> device.getNextStartedActivity() != null);
    }
}
