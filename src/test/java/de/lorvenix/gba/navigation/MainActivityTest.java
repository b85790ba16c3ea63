/*
 * Robolectric tests for MainActivity3_Delete, which is started through AppDriver with
 * launchIntent(false), or with launchIntent(true) in the admin-device test. They check the toolbar
 * and drawer colours, which menu items are visible, which fragment is shown with its arguments,
 * and the values stored in Paper's default book (lastPos, lastComponent). They also check the
 * reactions to EventBus events, drawer selection, back presses, reset and destroy. The helpers
 * advance the main looper so that posted work and drawer animations finish before the assertions,
 * and they render the menu as text for comparison.
 */
package de.lorvenix.gba.navigation;

import static android.os.Looper.getMainLooper;
import static de.lorvenix.AppDriver.launchIntent;
import static de.lorvenix.AppDriver.menu;
import static de.lorvenix.AppDriver.shownFragment;
import static de.lorvenix.AppDriver.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Menu;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import de.appack.ActivateAdminModeEvent;
import de.greenrobot.event.EventBus;
import de.lorvenix.R;
import de.lorvenix.gba.GbaApplication;
import de.lorvenix.gba.component.ListFragment;
import de.lorvenix.gba.component.TextFragment;
import de.lorvenix.gba.component.coupons.CouponFragment;
import de.lorvenix.gba.event.SelectComponentEvent;
import de.lorvenix.gba.utils.ShowIntermediateProgressEvent;

import io.paperdb.Paper;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Shows each menu item as "title:visible" in menu order, as menuState renders it; each test
     * appends the two admin items with the visibility it expects.
     */
    private static final String MENU_AS_SPECIFIED = "Galerie:false Willkommen:true Speisekarte:true Anfahrt:false Gutscheine:true";

    @Test
    public void startFollowsTheSpec() throws Exception {
        MainActivity3_Delete activity = start(launchIntent(false));
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        NavigationView navigation = activity.findViewById(R.id.navigation);
        // The casts require the backgrounds to be plain ColorDrawables, so the comparisons are
        // between colour ints.
        assertEquals(Color.parseColor("#0D47A1"), ((ColorDrawable) toolbar.getBackground()).getColor());
        assertEquals(Color.parseColor("#263238"), ((ColorDrawable) navigation.getBackground()).getColor());
        // blank: the app colour
        assertEquals(Color.rgb(21, 101, 192), ((ColorDrawable) navigation.getHeaderView(0).getBackground()).getColor());
        // Workbook and the unresolvable Custom component dropped, INVISIBLE and DRAFT hidden, admin items hidden
        assertEquals(MENU_AS_SPECIFIED + " App-Schalter:false Push Nachricht:false", menuState(activity));

        Fragment fragment = shownFragment(activity);
        assertTrue(fragment instanceof TextFragment);
        // The reference "welcome" differs from the name and title "Willkommen", so the arguments
        // carry both kinds of identifier.
        assertEquals("welcome", fragment.getArguments().getString("componentRef"));
        assertEquals("Willkommen", fragment.getArguments().getString("componentName"));
        assertEquals("Willkommen", fragment.getArguments().getString("componentTitle"));
        assertEquals("Willkommen", toolbar.getTitle());
        // lastPos 1 is the position of Willkommen in the menu state, after Galerie at 0, so the
        // stored value is the menu index of the shown item.
        assertEquals(1, (int) Paper.book().read("lastPos"));
        assertEquals("Willkommen", Paper.book().read("lastComponent"));
    }

    @Test
    public void anAdminDeviceShowsDraftsAndSelectedComponentIdOverrides() throws Exception {
        // The "selectedComponentId" extra wins over the default Willkommen; the expected lastPos
        // of 4 is the position of Gutscheine in the menu state.
        MainActivity3_Delete activity = start(launchIntent(true).putExtra("selectedComponentId", "Gutscheine"));
        // findItem looks items up by id, not by position.
        assertTrue(menu(activity).findItem(3).isVisible());
        assertTrue(shownFragment(activity) instanceof CouponFragment);
        assertEquals(4, (int) Paper.book().read("lastPos"));
    }

    @Test
    public void pickingADrawerItemOpensItsComponentAfterTheDelay() throws Exception {
        MainActivity3_Delete activity = start(launchIntent(false));
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START);
        // The drawer must have finished opening before the selection, so that the close and the
        // delayed switch can be observed.
        runFrames(drawer);
        // The fragment changes only after the drawer has closed and a delay has passed, which the
        // following runFrames covers with about 960 ms of looper time.
        activity.onNavigationItemSelected(menu(activity).findItem(2));
        runFrames(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertTrue(shownFragment(activity) instanceof ListFragment);
        assertEquals("Speisekarte", activity.getTitle());
    }

    @Test
    public void adminModeShowsTheAdminItemsAndOpensTheDrawer() throws Exception {
        MainActivity3_Delete activity = start(launchIntent(false));
        // The event makes the admin items visible and opens the drawer; runFrames lets the opening
        // animation finish before isDrawerOpen is checked.
        bus(activity).post(new ActivateAdminModeEvent());
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        runFrames(drawer);
        assertEquals(MENU_AS_SPECIFIED + " App-Schalter:true Push Nachricht:true", menuState(activity));
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void selectComponentEventOpensTheComponentOfThatName() throws Exception {
        MainActivity3_Delete activity = start(launchIntent(false));
        // An unknown name keeps the current TextFragment shown; idle runs the work the event
        // posted to the main looper.
        bus(activity).post(new SelectComponentEvent("Unbekannt"));
        shadowOf(getMainLooper()).idle();
        assertTrue(shownFragment(activity) instanceof TextFragment);
        bus(activity).post(new SelectComponentEvent("Speisekarte"));
        shadowOf(getMainLooper()).idle();
        assertTrue(shownFragment(activity) instanceof ListFragment);
    }

    @Test
    public void progressEventShowsTheDialogAndTheNextOneDismissesIt() throws Exception {
        MainActivity3_Delete activity = start(launchIntent(false));
        // The same event toggles the dialog: the first post shows it, and the second dismisses the
        // dialog captured here.
        bus(activity).post(new ShowIntermediateProgressEvent());
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        bus(activity).post(new ShowIntermediateProgressEvent());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void backClosesTheDrawerThenGoesBackInThePageThenPopsThenExits() throws Exception {
        MainActivity3_Delete activity = start(launchIntent(false));
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START);
        runFrames(drawer);
        activity.onBackPressed();
        runFrames(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        WebView page = (WebView) shownFragment(activity).getView();
        // The welcome component is shown as a WebView page loaded from a local portal URL.
        assertEquals("http://localhost:8089/components/welcome.html", page.getUrl());
        // a link followed on the page
        shadowOf(page).pushEntryToHistory(page.getUrl());
        shadowOf(page).pushEntryToHistory("http://localhost:8089/components/anfahrt.html");
        // With two history entries, back calls goBack on the page once instead of leaving the
        // component.
        pressBack(activity);
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        assertTrue(shownFragment(activity) instanceof TextFragment);

        // Item 4 is opened, and idling 300 ms lets the delayed switch happen; the next back then
        // pops to the TextFragment instead of finishing.
        activity.onNavigationItemSelected(menu(activity).findItem(4));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        pressBack(activity);
        assertTrue(shownFragment(activity) instanceof TextFragment);
        assertFalse(activity.isFinishing());

        // With nothing left to pop, back finishes the activity, and the application then reports
        // isRestart as true.
        pressBack(activity);
        assertTrue(activity.isFinishing());
        assertTrue(((GbaApplication) activity.getApplication()).isRestart());
    }

    @Test
    public void theResumedFragmentsOrientationIsApplied() throws Exception {
        MainActivity3_Delete activity = start(launchIntent(false));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }

    @Test
    public void resetMenuIndexFinishesAndDestroyBroadcasts() throws Exception {
        // The controller is kept so that the test can destroy the activity after the reset.
        ActivityController<MainActivity3_Delete> controller =
                Robolectric.buildActivity(MainActivity3_Delete.class, launchIntent(false)).setup();
        // The reset stores lastPos 0 and finishes the activity.
        controller.get().resetMenuIndexAndKillYourself();
        assertEquals(0, (int) Paper.book().read("lastPos"));
        assertTrue(controller.get().isFinishing());
        controller.destroy();
        // After destroy the activity must no longer be registered on the bus, and the last
        // broadcast must carry the destroy action; only the last broadcast is checked, so earlier
        // broadcasts do not matter.
        assertFalse(bus(controller.get()).isRegistered(controller.get()));
        List<Intent> broadcasts = shadowOf(controller.get().getApplication()).getBroadcastIntents();
        assertEquals("de.appack.broadcast.destroy", broadcasts.get(broadcasts.size() - 1).getAction());
    }

    /** Lets the drawer slide: Robolectric draws no frames, so its computeScroll is called in their place. */
    private static void runFrames(DrawerLayout drawer) {
        // 60 rounds of 16 ms advance about 960 ms, roughly one second of frames; each
        // computeScroll steps the drawer's scroller forward.
        for (int i = 0; i < 60; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    private static void pressBack(Activity activity) {
        activity.onBackPressed();
        // Idling runs posted work, such as fragment pops, before the caller makes its assertions.
        shadowOf(getMainLooper()).idle();
    }

    /**
     * This is the bus the activity registers on, reached through the application.
     */
    private static EventBus bus(Activity activity) {
        return ((GbaApplication) activity.getApplication()).getEventBus();
    }

    /**
     * Appends " title:visible" for each item and trims the leading space, for example
     * "Galerie:false Willkommen:true"; an empty menu gives "".
     */
    private static String menuState(Activity activity) {
        Menu menu = menu(activity);
        StringBuilder state = new StringBuilder();
        for (int i = 0; i < menu.size(); i++) {
            state.append(' ').append(menu.getItem(i).getTitle()).append(':').append(menu.getItem(i).isVisible());
        }
        return state.toString().trim();
    }
}
