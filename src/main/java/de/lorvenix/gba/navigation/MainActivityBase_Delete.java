/*
 * An abstract base activity that reads a project specification and device configuration from its
 * launch intent, colors its toolbar and navigation drawer from the spec, and fills the drawer with
 * one menu entry per usable component. Each menu item's id equals its index in navigationItems,
 * and navigate relies on that to swap the matching fragment into the content frame and record the
 * choice in Paper storage. Most work after startup arrives as event-bus posts: admin mode,
 * component selection, list details, progress toggling, icon loading and beacon hits. Icons are
 * downloaded on a background thread into Paper books and then applied on the main thread. The
 * optional beacon setup first checks Bluetooth and location permission, then caches the server's
 * beacon list.
 */
package de.lorvenix.gba.navigation;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.bumptech.glide.Glide;
import com.google.android.material.navigation.NavigationView;

import de.appack.ActivateAdminModeEvent;
import de.appack.component.member.UserProfileFragment;
import de.lorvenix.R;
import de.lorvenix.de.appack.api.chat.Appack;
import de.lorvenix.gba.GbaApplication;
import de.lorvenix.gba.IGbaFragment;
import de.lorvenix.gba.activities.ListDetailActivity;
import de.lorvenix.gba.component.AppSwitcherFragment;
import de.lorvenix.gba.component.GbaMainActivity;
import de.lorvenix.gba.component.ImageNavigationFragment;
import de.lorvenix.gba.component.ListFragment;
import de.lorvenix.gba.component.PushHistoryFragment;
import de.lorvenix.gba.component.PushNotificationFragment;
import de.lorvenix.gba.component.RecommendationFragment;
import de.lorvenix.gba.component.ResourceUploadFragment;
import de.lorvenix.gba.component.TextFragment;
import de.lorvenix.gba.component.WebViewContainer;
import de.lorvenix.gba.component.bonusbooklet.BonusBookletFragment2;
import de.lorvenix.gba.component.bonuscampaign.BonusCampaignFragment2;
import de.lorvenix.gba.component.chat.ChatFragment;
import de.lorvenix.gba.component.chat.InteractiveListFragment;
import de.lorvenix.gba.component.coupons.CouponFragment;
import de.lorvenix.gba.component.fileshare.FileShareFragment;
import de.lorvenix.gba.component.gallery.GalleryFragment2;
import de.lorvenix.gba.component.itemtracker.GoogleMapsBasedItemTrackerFragment;
import de.lorvenix.gba.component.loaders.ComponentActivator;
import de.lorvenix.gba.component.map.MapFragment2;
import de.lorvenix.gba.component.settings.SettingsTabFragment;
import de.lorvenix.gba.component.sportausweis.DSAMainFragment;
import de.lorvenix.gba.component.twoshot.TwoShotImageFragment;
import de.lorvenix.gba.component.wifi.WifiConnectFragment;
import de.lorvenix.gba.component.wikitude.WikitudeARViewerPlaceHolder;
import de.lorvenix.gba.event.LoadComponentEvent;
import de.lorvenix.gba.event.LoadModuleIconsEvent;
import de.lorvenix.gba.event.NavigationItemSelectedEvent;
import de.lorvenix.gba.event.ResumeEvent;
import de.lorvenix.gba.event.SelectComponentEvent;
import de.lorvenix.gba.event.UpdateModuleIconsEvent;
import de.lorvenix.gba.utils.OpenListDetailEvent;
import de.lorvenix.gba.utils.ShowIntermediateProgressEvent;
import de.lorvenix.gba.utils.StringUtils;
import de.lorvenix.portal.dto.Barcodes;
import de.lorvenix.portal.dto.Beacon;
import de.lorvenix.portal.dto.Beacons;
import de.lorvenix.portal.dto.DeviceInfo;
import de.lorvenix.portal.dto.ListEntry;
import de.lorvenix.portal.dto.ProjectSpecification;
import de.lorvenix.portal.dto.S3ObjectListing;
import de.lorvenix.portal.dto.component.ComponentReference;
import de.lorvenix.portal.dto.component.ComponentType;
import de.lorvenix.portal.dto.component.ListComponent;

import io.paperdb.Paper;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class MainActivityBase_Delete extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, FragmentManager.OnBackStackChangedListener,
        ComponentCallbacks2, GbaMainActivity {

    protected static final int COARSE_LOCATION_PERMISSION = 10001;
    protected static final String PREF_KEY_ACTIVE_COMPONENT = "activeComponentIndex";
    protected static final String TAG = MainActivity3_Delete.class.getSimpleName();
    /**
     * Maps a component name to its ref, falling back to the name itself when the device config
     * gives no ref; filled in setupNavigationDrawer and read when items are created.
     */
    private Map<String, String> componentRefMappings = new HashMap<>();
    protected NavigationView navigationView;
    /**
     * Index in this list equals the menu item id and order, so navigate(itemId) can look an item
     * up directly.
     */
    protected List<NavigationItem> navigationItems;
    protected ActionBarDrawerToggle mDrawerToggle;
    protected DrawerLayout mDrawerLayout;
    /**
     * Delays navigation until the drawer has had time to close.
     */
    private final Handler mDrawerActionHandler = new Handler();

    protected ProjectSpecification mySpec;

    protected GbaApplication appContext;
    protected DeviceInfo deviceInfo;
    protected IGbaFragment activeFragment;
    protected ProgressDialog intermediateProgress;

    /**
     * When non-null, onResume posts a SelectComponentEvent for this component name; the
     * SelectComponentEvent handler resets it to null.
     */
    protected String selectComponentIdOnResume = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both "projectSpec" and "deviceConfig" extras must be present; without extras, or without
        // a spec, the lines below fail before any view is built.
        Bundle bundle = getIntent().getExtras();

        mySpec = (ProjectSpecification) bundle.get("projectSpec");
        deviceInfo = (DeviceInfo) bundle.get("deviceConfig");
        // Persisted under "deviceInfo" so onResume can read it back and mark every component dirty
        // after a restart.
        Paper.book().write("deviceInfo", deviceInfo);

        appContext = (GbaApplication) getApplicationContext();

        // The spec's RGB triple becomes a packed ARGB int with full alpha, used as fallback for
        // every color below that the spec leaves blank.
        int appColor = Color.rgb(mySpec.getAppColor().getR(), mySpec.getAppColor().getG(), mySpec.getAppColor().getB());

        appContext.setAppColor(appColor);

        // Stores the raw display size on the application object for other code to read.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        appContext.setScreenWidth(size.x);
        appContext.setScreenHeight(size.y);


        setContentView(R.layout.main_layout);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        Toolbar toolbar = findViewById(R.id.toolbar);


        setSupportActionBar(toolbar);

        // Each spec color is a hex string for Color.parseColor, which throws
        // IllegalArgumentException on a malformed value; blank values fall back to appColor or
        // white.
        if (!StringUtils.isBlank(mySpec.getAppColor().getAos_headerBgColor())) {
            toolbar.setBackgroundColor(Color.parseColor(mySpec.getAppColor().getAos_headerBgColor()));
        } else {
            toolbar.setBackgroundColor(appColor);
        }
        appContext.setAppColorDTO(mySpec.getAppColor());

        if (!StringUtils.isBlank(mySpec.getAppColor().getAos_headerTextColor())) {
            toolbar.setTitleTextColor(Color.parseColor(mySpec.getAppColor().getAos_headerTextColor()));
        } else {
            toolbar.setTitleTextColor(Color.WHITE);
        }

        appContext.setGlobalProgress(findViewById(R.id.progress_spinner));

        navigationView = findViewById(R.id.navigation);
        navigationView.setNavigationItemSelectedListener(this);

        if (! StringUtils.isBlank(mySpec.getAppColor().getAos_menuIconColor())) {
            navigationView.setItemIconTintList(createColorStateListeFromHexString(mySpec.getAppColor().getAos_menuIconColor()));
        } else {
            navigationView.setItemIconTintList(createColorStateListeFromHexString("#FFFFFF"));
        }
        if (! StringUtils.isBlank(mySpec.getAppColor().getAos_menuTextColor())) {
            navigationView.setItemTextColor(createColorStateListeFromHexString(mySpec.getAppColor().getAos_menuTextColor()));
        } else {
            navigationView.setItemTextColor(createColorStateListeFromHexString("#FFFFFF"));
        }

        View navigationHeaderView = navigationView.getHeaderView(0);

        if (!StringUtils.isBlank(mySpec.getAppColor().getAos_menuHeaderBgColor())) {
            navigationHeaderView.setBackgroundColor(Color.parseColor(mySpec.getAppColor().getAos_menuHeaderBgColor()));
        } else {
            navigationHeaderView.setBackgroundColor(appColor);
        }
        if (!StringUtils.isBlank(mySpec.getAppColor().getAos_menuBgColor())) {
            navigationView.setBackgroundColor(Color.parseColor(mySpec.getAppColor().getAos_menuBgColor()));
        } else {
            navigationView.setBackgroundColor(appColor);
        }

        ImageView appicon = navigationHeaderView.findViewById(R.id.navigationHeaderIcon);

        // Looks up a drawable named "appicon" in this package; getIdentifier returns 0 when no
        // such drawable exists.
        int resId = getResources().getIdentifier("appicon", "drawable", getApplicationContext().getPackageName());
        Glide.with(this).load(resId).into(appicon);

        // Registration must come before setupNavigationDrawer, which posts LoadModuleIconsEvent
        // and possibly a Beacon that this activity itself handles; the guard avoids registering
        // twice.
        if (!appContext.getEventBus().isRegistered(this))
            appContext.getEventBus().register(this);

        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();

        // Builds the menu and navigates to the first component, so it needs navigationView and the
        // drawer toggle set up above.
        setupNavigationDrawer(deviceInfo);
        if (!StringUtils.isBlank(mySpec.getAppColor().getAos_menuHeaderTextColor())) {
            TextView headerText = navigationHeaderView.findViewById(R.id.appname);
            headerText.setTextColor(Color.parseColor(mySpec.getAppColor().getAos_menuHeaderTextColor()));
        }

        // In app-switch mode the header shows the switched-to app's icon and name instead of the
        // packaged icon.
        if (appContext.isAppSwitchEnabled()) {

            Glide.with(this).load(appContext.getAppIconUrl()).into(appicon);
            TextView headerText = navigationHeaderView.findViewById(R.id.appname);
            headerText.setText(appContext.getAppName());
        }
        getFragmentManager().addOnBackStackChangedListener(this);

        // Beacon monitoring starts only if Bluetooth is usable and coarse location is granted;
        // otherwise a permission request is made explaining that location access is needed to find
        // nearby iBeacons, and a grant triggers coarseLocationGranted.
        if (appContext.needsBeaconSupport()) {
            if (verifyBluetooth()) {
                if (EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    startBeaconMonitoring();
                } else {
                    EasyPermissions.requestPermissions(this, "Um iBeacons in der Nähe orten zu können, wird Standort Zugriff benötigt",
                            COARSE_LOCATION_PERMISSION, Manifest.permission.ACCESS_COARSE_LOCATION);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passing the result on to EasyPermissions is what lets it invoke the
        // @AfterPermissionGranted method for a granted request.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @AfterPermissionGranted(COARSE_LOCATION_PERMISSION)
    public void coarseLocationGranted() {
        startBeaconMonitoring();
    }

    private void startBeaconMonitoring() {
        // Loads the app's beacons asynchronously; the callback replaces the cached beacon
        // configuration in the "beacons" Paper book.
        Call<Beacon[]> call = Appack.getAppackAPI().loadBeacons(appContext.getAppId());
        call.enqueue(new Callback<Beacon[]>() {
            @Override
            public void onResponse(Call<Beacon[]> call, Response<Beacon[]> response) {
                Beacon[] beaconArray = response.body();
                // A missing body, as on an error response, leaves the cached configuration
                // untouched.
                if (beaconArray == null) {
                    return;
                }
                List<Beacon> beacons = Arrays.asList(beaconArray);
                // gecachte Beacon-Konfiguration aus Paper lesen und leeren
                Beacons beaconContainer = Paper.book("beacons").read("config", new Beacons());
                // Both maps are cleared so beacons removed on the server do not survive in the
                // cache.
                beaconContainer.map.clear();
                beaconContainer.extId2intIdMap.clear();
                // und diesen dann neu nach der Config laden

                for (Beacon tmpBeacon : beacons) {

                    // hint: transform uuid to uppercase
                    String beaconKey = tmpBeacon.getUuid().toUpperCase()
                            + "/" + tmpBeacon.getMajorVersion()
                            + "/" + tmpBeacon.getMinorVersion();

                    // Keys are built as upper-cased UUID, major and minor joined by slashes; for
                    // example UUID "abcd", major 1 and minor 2 give "ABCD/1/2", which maps to the
                    // beacon's internal id.
                    beaconContainer.extId2intIdMap.put(beaconKey, tmpBeacon.getId());
                    beaconContainer.map.put(tmpBeacon.getId(), tmpBeacon);
                }
                Paper.book("beacons").write("config", beaconContainer);

                // The container is posted only when at least one beacon came back, but the emptied
                // cache is written in either case.
                if (beacons.size() > 0) {
                    appContext.getEventBus().post(beaconContainer);
                }
            }

            @Override
            public void onFailure(Call<Beacon[]> call, Throwable t) {

            }
        });
    }

    /**
     * Returns false and shows a dialog when Bluetooth is switched off or when the availability
     * check throws, which is treated as a device without Bluetooth LE; both dialogs ask the user
     * to act, not to retry.
     */
    private boolean verifyBluetooth() {
        try {
            if (!appContext.getBeaconManager().checkAvailability()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Bluetooth ist nicht eingeschaltet");
                builder.setIcon(R.drawable.outline_bluetooth_black_48);
                builder.setMessage("Bitte aktivieren Sie Bluetooth in den Einstellungen und Starten Sie die App neu, wenn Sie die iBeacon Funktionalität nutzen möchten.");
                builder.setPositiveButton(android.R.string.ok, null);
                builder.show();
                return false;
            }
        } catch (RuntimeException e) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Bluetooth LE nich verfügbar");
            builder.setMessage("Dieses Gerät unterstützt keine Bluetooth LE Funktionen");
            builder.setPositiveButton(android.R.string.ok, null);
            builder.show();
            return false;
        }
        return true;
    }

    /**
     * Builds a one-entry list whose single color applies to items that are not in the activated
     * state; the string must be parseable by Color.parseColor.
     */
    private ColorStateList createColorStateListeFromHexString(String hexColorString) {
        int[][] state = new int[1][1];
        state[0] = new int[]{-android.R.attr.state_activated}; // not activated
        int[] color = new int[] {Color.parseColor(hexColorString)};

        return new ColorStateList(state, color);
    }

    private void setupNavigationDrawer(DeviceInfo config) {
        //-- erzeuge lookup table Name -> Ref
        for (ComponentReference tmpRef : config.getComponents()) {
            if (tmpRef.getRef() != null) {
                this.componentRefMappings.put(tmpRef.getName(), tmpRef.getRef());
            } else {
                this.componentRefMappings.put(tmpRef.getName(), tmpRef.getName());
            }

        }

        navigationItems = new ArrayList<>();
        // i counts only items actually added, so ids stay contiguous; e.g. spec components [Text
        // A, Workbook W, List B] give A id 0 and B id 1, a preview switcher would then get 2 and
        // the push item 3.
        int i = 0, componentPosition = -1;
        Integer startComponentPosition = null;

        // wenn nur eine bestimmte Komponente geladen werden soll, dann über den Intent
        String selectedComponentId = getIntent().getStringExtra("selectedComponentId");

        for (ComponentReference compRef : mySpec.getComponents()) {
            // Skip Workbookes Component
            if (compRef.getType().equals(ComponentType.Workbook))
                continue;

            // Items whose type has no fragment mapping, or whose custom class was not found, come
            // back without a fragment class and are skipped without using up an index.
            NavigationItem tmp = createNavigationItemFromComponentRef(compRef, i);
            // Skip invalid Component: could not instantiate it
            if (tmp.getFragmentClazz() == null)
                continue;

            navigationItems.add(tmp);
            MenuItem item = navigationView.getMenu().add(R.id.menu_items, i, i, tmp.getTitle());
            item.setIcon(tmp.getIcon());

            // Records the index of the component named in the "selectedComponentId" extra, if
            // present; if a name appears twice the last match wins.
            if (selectedComponentId != null && selectedComponentId.equals(compRef.getName())) {
                startComponentPosition = i;
            }
            i++;
        }

        // Preview apps get a hidden admin-only app switcher entry; it only shows once admin mode
        // is active.
        if (appContext.isPreviewApp()) {
            NavigationItem tmp = new NavigationItem("switcher", "App-Schalter", getResources().getDrawable(R.drawable.windows), "default", "windows.png",  "App-Schalter", i);
            tmp.setFragmentClazz(AppSwitcherFragment.class);
            tmp.adminItem = true;
            navigationItems.add(tmp);
            MenuItem item = navigationView.getMenu().add(R.id.menu_items, i, i, tmp.getTitle());
            item.setIcon(R.drawable.windows);
            item.setVisible(false);
            i++;
        }
        // The push notification entry is always added last, hidden and admin-only; i is not
        // advanced after it because nothing follows.
        NavigationItem tmp = new NavigationItem("pushNotify", "Push Nachricht", getResources().getDrawable(R.drawable.chat), "material", "chat_bubble_outline.png",  "Push Nachricht", i);
        tmp.setFragmentClazz(PushNotificationFragment.class);
        tmp.adminItem = true;
        navigationItems.add(tmp);

        MenuItem item = navigationView.getMenu().add(R.id.menu_items, i, i, tmp.getTitle());
        item.setIcon(R.drawable.chat);
        item.setVisible(false);

        // Hides every item not allowed by the device config and returns the first visible index, 0
        // if none.
        componentPosition = adjustMenuVisibility(config);

        // nicht so schön: ich brauche einen int-wert
        int selection = 0;

        // Auswahl von der von außen übergebenen ComponentId überschreibt die erste sichtbare Komponente
        if (startComponentPosition != null) {
            selection = startComponentPosition;
        } else {
            selection = componentPosition;
        }

        // Failsafe
        if (selection >= navigationItems.size()) {
            selection = componentPosition;
        }

        // Wenn eine beaconId übergeben wurde, dann prüfe, ob wir bereits eine gecachte Beacon haben
        if (getIntent().hasExtra("beaconId")) {
            Beacon beacon = appContext.findBeaconById(getIntent().getStringExtra("beaconId"));
            if (beacon != null) {
                appContext.getEventBus().post(beacon);
                appContext.getEventBus().post(new LoadModuleIconsEvent());
                return;
            }
        }

        navigate(selection);
        appContext.getEventBus().post(new LoadModuleIconsEvent());
    }


    @Override
    public boolean onNavigationItemSelected(final MenuItem menuItem) {
        // update selected item and title, then close the drawer
        menuItem.setChecked(true);
        // Keeps the id of the last tapped item.
        mNavItemId = menuItem.getItemId();
        mDrawerLayout.closeDrawer(GravityCompat.START);

        // Allow some time after closing the drawer before performing real navigation
        // so the user can see what is happening
        mDrawerActionHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Uses the menu id as list index, which holds because ids were assigned from list
                // positions.
                navigate(menuItem.getItemId());
            }
        }, 300);

        return true;
    }

    int mNavItemId;

    private void navigate(final int itemId) {
        NavigationItem menuItem = this.navigationItems.get(itemId);

        // An existing fragment with this ref as tag is reused; otherwise a new one is created from
        // the item's class with ref, name and title as arguments.
        Fragment fragmentInstance = getFragmentManager().findFragmentByTag(menuItem.getRef());
        if (fragmentInstance == null) {
            Bundle bundle = new Bundle();
            bundle.putString("componentRef", menuItem.getRef());
            bundle.putString("componentName", menuItem.getName());
            bundle.putString("componentTitle", menuItem.getTitle());
            fragmentInstance = Fragment.instantiate(this, menuItem.getFragmentClazz().getName(), bundle);
        }

        FragmentManager fragmentManager = getFragmentManager();

        // Every navigation pushes a back-stack entry named by the ref; onBackStackChanged matches
        // that name to restore the title.
        fragmentManager.beginTransaction().replace(R.id.content_frame, fragmentInstance, menuItem.getRef()).addToBackStack(menuItem.getRef()).commit();

        // Records the chosen index and component name in the default Paper book.
        Paper.book().write("lastPos", itemId);
        Paper.book().write("lastComponent", menuItem.getName());

        appContext.getEventBus().post(new NavigationItemSelectedEvent(menuItem));

        getWindow().setNavigationBarColor(Color.BLACK);
    }

    @Override
    public void resetMenuIndexAndKillYourself() {
        // Resets the stored index to the first item before finishing the activity.
        Paper.book().write("lastPos", 0);
        finish();
    }

    private NavigationItem createNavigationItemFromComponentRef(ComponentReference cRef, int index) {
        Drawable myDrawable = getResources().getDrawable(R.drawable.info);
        // Each item starts with the generic info drawable; real icons are applied later by the
        // UpdateModuleIconsEvent handler. A missing title falls back to the component name.
        NavigationItem tmp = new NavigationItem(this.componentRefMappings.get(cRef.getName()), cRef.getName(), myDrawable, cRef.getIconSet(), cRef.getIcon(),
                cRef.getTitle() != null ? cRef.getTitle() : cRef.getName(), index);
        // The type is matched against a fixed set of fragment classes; any type not listed leaves
        // the class null, which makes setupNavigationDrawer skip the item.
        tmp.state = cRef.getState();

        if (cRef.getType().equals(ComponentType.TextImage)) {
            tmp.setFragmentClazz(TextFragment.class);
        } else if (cRef.getType().equals(ComponentType.List)) {
            tmp.setFragmentClazz(ListFragment.class);
        } else if (cRef.getType().equals(ComponentType.Gallery)) {
            tmp.setFragmentClazz(GalleryFragment2.class);
        } else if (cRef.getType().equals(ComponentType.Map)) {
            tmp.setFragmentClazz(MapFragment2.class);
        } else if (cRef.getType().equals(ComponentType.Recommendation)) {
            tmp.setFragmentClazz(RecommendationFragment.class);
        } else if (cRef.getType().equals(ComponentType.Coupons)) {
            tmp.setFragmentClazz(CouponFragment.class);
        } else if (cRef.getType().equals(ComponentType.Help)) {
            tmp.setFragmentClazz(SettingsTabFragment.class);
        } else if (cRef.getType().equals(ComponentType.Booklet)) {
            tmp.setFragmentClazz(BonusBookletFragment2.class);
        } else if (cRef.getType().equals(ComponentType.ResourceUpload)) {
            tmp.setFragmentClazz(ResourceUploadFragment.class);
        } else if (cRef.getType().equals(ComponentType.PushHistory)) {
            tmp.setFragmentClazz(PushHistoryFragment.class);
        } else if (cRef.getType().equals(ComponentType.BonusCampaign)) {
            tmp.setFragmentClazz(BonusCampaignFragment2.class);
        } else if (cRef.getType().equals(ComponentType.ImageNavigation)) {
            tmp.setFragmentClazz(ImageNavigationFragment.class);
        } else if (cRef.getType().equals(ComponentType.InteractiveList)) {
            tmp.setFragmentClazz(InteractiveListFragment.class);
        } else if (cRef.getType().equals(ComponentType.Chat)) {
            tmp.setFragmentClazz(ChatFragment.class);
        } else if (cRef.getType().equals(ComponentType.ItemTracker)) {
            tmp.setFragmentClazz(GoogleMapsBasedItemTrackerFragment.class);
        } else if (cRef.getType().equals(ComponentType.TwoShotImageProvider)) {
            tmp.setFragmentClazz(TwoShotImageFragment.class);
        } else if (cRef.getType().equals(ComponentType.DSAWS_IDCard)) {
            tmp.setFragmentClazz(DSAMainFragment.class);
        } else if (cRef.getType().equals(ComponentType.Profile)) {
            tmp.setFragmentClazz(UserProfileFragment.class);
        } else if (cRef.getType().equals(ComponentType.FileShare)) {
            tmp.setFragmentClazz(FileShareFragment.class);
        } else if (cRef.getType().equals(ComponentType.Wikitude_AR)) {
            try {
                // The viewer class is looked up by name so it can be absent from the build; then a
                // placeholder fragment is shown instead.
                tmp.setFragmentClazz(Class.forName("de.lorvenix.gba.component.wikitude.WikitudeARViewerFragment"));
            } catch (ClassNotFoundException e) {
                tmp.setFragmentClazz(WikitudeARViewerPlaceHolder.class);
            }
        } else if (cRef.getType().equals(ComponentType.WIFIConnect)) {
            tmp.setFragmentClazz(WifiConnectFragment.class);
        } else if (cRef.getType().equals(ComponentType.Custom)) {
            // Custom components are resolved as a class named after the component inside the app's
            // package, e.g. name "Foo" in package "p" loads "p.Foo"; if it is not found the item
            // gets no class and is dropped.
            String customClazzName = appContext.getPackageName() + "." + cRef.getName();
            try {
                tmp.setFragmentClazz(Class.forName(customClazzName));
            } catch (ClassNotFoundException e) {
                Log.e("MainActivity", "could not instanciate custom component '" + cRef.getName() + "'");
            }
        }

        return tmp;
    }


    /**
     * Turns on admin mode, refreshes visibility so admin-only items appear, and opens the drawer.
     */
    public void onEventMainThread(ActivateAdminModeEvent evt) {
        appContext.setAdminMode(true);

        // Every item is made visible first, but adjustMenuVisibility then hides all items again
        // and decides visibility from the rules, so its result is what remains.
        for (NavigationItem curItem : navigationItems) {
            MenuItem item = navigationView.getMenu().findItem(curItem.getPosition());
            item.setVisible(true);
        }

        adjustMenuVisibility(deviceInfo);
        mDrawerLayout.openDrawer(GravityCompat.START);
    }

    /**
     * Navigates to the first item whose name equals the event's component id; i tracks the list
     * index, which is also the menu id. No match does nothing.
     */
    public void onEventMainThread(SelectComponentEvent evt) {
        this.selectComponentIdOnResume = null;
        int i = 0;
        for (NavigationItem item : this.navigationItems) {
            if (evt.componentId.equals(item.getName())) {
                navigate(i);
                break;
            }
            i++;
        }
    }

    /**
     * Asks for the list component to be loaded, carrying the original event along in args.
     */
    public void onEventMainThread(OpenListDetailEvent evt) {
        LoadComponentEvent event = new LoadComponentEvent(ListComponent.class, evt.listComponentId, false);

        // Merke Infos, um später die Detailansicht anzuzeigen
        event.args.add(evt);
        appContext.getEventBus().post(event);
    }

    /**
     * Opens the detail screen for the first entry whose POI id matches the list's selected POI id,
     * with request code 99; no selection or no match opens nothing.
     */
    public void onEventMainThread(ListComponent listComponent) {
        if (listComponent.getSelectedPoiId() != null) {
            for (ListEntry curListEntry : listComponent.getEntries()) {
                if (listComponent.getSelectedPoiId().equals(curListEntry.getPoiId())) {
                    Intent intent = new Intent(this, ListDetailActivity.class);
                    intent.putExtra("listEntry", curListEntry);
                    startActivityForResult(intent, 99);
                    return;
                }
            }

        }
    }

    /**
     * Toggles the spinner: the first event shows it, the next one dismisses it and clears the
     * field, so show and hide posts must come in pairs.
     */
    public void onEventMainThread(ShowIntermediateProgressEvent evt) {
        if (this.intermediateProgress == null) {
            this.intermediateProgress = new ProgressDialog(this);
            this.intermediateProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            this.intermediateProgress.setMessage("Bitte einen Augenblick Geduld...");
            this.intermediateProgress.show();
        } else {
            this.intermediateProgress.dismiss();
            this.intermediateProgress = null;
        }
    }

    /**
     * Runs off the main thread because icons are downloaded synchronously over the network.
     */
    public void onEventBackgroundThread(LoadModuleIconsEvent evt) {
        getResources().getDrawable(R.drawable.info);

        for (ComponentReference tmpComponent : mySpec.getComponents()) {

            String iconSet = "default";
            if (tmpComponent.getIconSet() != null) {
                iconSet = tmpComponent.getIconSet();
            }
            // Stores the icon set per component name, "default" when none is given.
            Paper.book("iconSet").write(tmpComponent.getName(), iconSet);

            // Bilder im Storage parken
            if (tmpComponent.getIcon() != null && !StringUtils.isBlank(tmpComponent.getIcon())
                    && ! Paper.book("iconset-" + iconSet).contains(tmpComponent.getIcon())) {
                // Gibt noch kein Bild im Icon, also lade Sync

                String iconUrl = appContext.getCDNRootUrl() + "/assets/menuicons/" + iconSet + "/android/" + tmpComponent.getIcon();
                // Downloads only icons not yet cached in the set's book "iconset-<set>"; e.g. CDN
                // root R, set "default" and icon "home.png" give
                // R/assets/menuicons/default/android/home.png. A failed download is logged and the
                // loop continues with the next component.
                InputStream inputStream = null;
                try {
                    Log.d("START", "Ref: " + tmpComponent.getName() +  ": preloading icon " + iconUrl);
                    URL iconLocation = new URL(iconUrl);
                    inputStream = iconLocation.openStream();

                    byte[] data = IOUtils.toByteArray(inputStream);

                    Paper.book("iconset-" + iconSet).write(tmpComponent.getIcon(), data);

                } catch (Exception e) {
                    Log.e("START", Log.getStackTraceString(e));
                } finally {
                    IOUtils.closeQuietly(inputStream);
                }
            }
        }
        // Posted after all components are processed, so the menu refresh sees every icon cached by
        // this pass.
        appContext.getEventBus().post(new UpdateModuleIconsEvent());
    }

    public void onEventMainThread(UpdateModuleIconsEvent evt) {
        Menu menu = this.navigationView.getMenu();
        for (NavigationItem item : navigationItems) {
            try {
                // Menu index and item position agree because items were added in list order with
                // matching order values.
                MenuItem menuElement = menu.getItem(item.getPosition());

                String iconSet = (item.getIconSet() != null ? item.getIconSet(): "default");

                byte[] data = Paper.book("iconset-" + iconSet).read(item.getIconName());

                // Raw cached bytes are decoded into a bitmap; an item with no cached bytes fails
                // here and keeps its current icon, with the failure only logged.
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                menuElement.setIcon(new BitmapDrawable(getResources(), bitmap));
            } catch (Throwable t) {
                Log.e("ICONS", "error assignimg icon for " + item.getRef());
            }
        }
    }

    /**
     * A detected beacon asks for a component activator response for this beacon id, tagged with
     * the beacon activation type.
     */
    public void onEventMainThread(Beacon beacon) {
        LoadComponentEvent componentEvent = new LoadComponentEvent(ComponentActivator.ComponentActivatorResponse.class, beacon.getId());
        componentEvent.args.add(ComponentActivator.TYPE_BEACON);
        appContext.getEventBus().post(componentEvent);
    }

    // hides all menu items, then shows admin items (in admin mode) and visible components;
    // returns the position of the first visible item or 0
    protected int adjustMenuVisibility(DeviceInfo config) {
        // Stays -1 until the first visible item, so the earliest item in list order becomes the
        // start position.
        int firstVisiblePosition = -1;
        try {
            // All items are hidden first so that anything not explicitly shown below ends up
            // hidden.
            int menuSize = navigationView.getMenu().size();
            Menu menu = navigationView.getMenu();
            for (int index = 0; index < menuSize; index++) {
                menu.getItem(index).setVisible(false);
            }

            for (NavigationItem curItem : navigationItems) {
                // Admin items are shown only in admin mode and are never checked against the
                // device config.
                if (curItem.adminItem && appContext.isAdminMode()) {
                    menu.findItem(curItem.getPosition()).setVisible(true);
                    if (firstVisiblePosition < 0) {
                        firstVisiblePosition = curItem.getPosition();
                    }
                    continue;
                }
                if (curItem.adminItem) {
                    continue;
                }

                // Components that the device config does not list stay hidden.
                ComponentReference compRef = config.getComponentRefByName(curItem.getName());
                if (compRef == null) {
                    menu.findItem(curItem.getPosition()).setVisible(false);
                    continue;
                }

                // Shown unless INVISIBLE; DRAFT components show only on an admin device. E.g.
                // items A (DRAFT) and B (another visible state) on a non-admin device: A hidden, B
                // shown, result 1.
                if (!compRef.getState().equals(ComponentReference.ComponentState.INVISIBLE)
                        && (!compRef.getState().equals(ComponentReference.ComponentState.DRAFT) || config.isAdminDevice())) {
                    menu.findItem(curItem.getPosition()).setVisible(true);
                    if (firstVisiblePosition < 0) {
                        firstVisiblePosition = curItem.getPosition();
                    }
                    continue;
                }
                menu.findItem(curItem.getPosition()).setVisible(false);
            }
        } catch (Throwable t) {
            Log.e("MENU", "error adjusting menu visibility", t);
        }

        if (firstVisiblePosition < 0) {
            return 0;
        }
        return firstVisiblePosition;
    }

    @Override
    public void onBackPressed() {
        // An open drawer is closed first and consumes the back press.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else {
            // - if the WebView in the frame has a back stack, use it instead of the backstack of fragments!
            if (activeFragment != null && activeFragment instanceof WebViewContainer) {
                // A web view fragment may consume the press to go back in its own history.
                if (((WebViewContainer) activeFragment).handleBackPressed()) {
                    return;
                }
            }

            FragmentManager fm = getFragmentManager();
            // popBackStack is asynchronous, so the count read next still includes the entry being
            // popped; a count of 1 means the last fragment is leaving and the activity exits.
            fm.popBackStack();
            if (fm.getBackStackEntryCount() == 1) {
                userExit();
            }
        }
    }

    @Override
    public void onBackStackChanged() {
        // The toolbar title is taken from the navigation item whose ref matches the name of the
        // top back-stack entry.
        getSupportActionBar().show();
        FragmentManager fm = getFragmentManager();

        int count = fm.getBackStackEntryCount();

        if (count > 0) {
            count--;
            FragmentManager.BackStackEntry tmp = fm.getBackStackEntryAt(count);
            String backStackName = tmp.getName();
            if (backStackName != null) {
                for (NavigationItem item : navigationItems) {
                    if (backStackName.equals(item.getRef())) {
                        setTitle(item.getTitle());
                        break;
                    }
                }
            }
        }

        getWindow().setNavigationBarColor(Color.BLACK);
    }

    /**
     * Fragments post themselves to become the active fragment, whose requested orientation is then
     * applied; onBackPressed checks this fragment for web view history.
     */
    public void onEvent(IGbaFragment fragment) {
        this.activeFragment = fragment;
        setRequestedOrientation(this.activeFragment.getRequestedOrientation());
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The restart flag is set by userExit, so this block runs when the activity resumes after
        // the user backed out of the last fragment.
        if (this.appContext.isRestart()) {

            appContext.setRestart(false);
            appContext.getEventBus().post(new ResumeEvent());

            // Requests fresh barcode and S3 listing data.
            appContext.getEventBus().post(new LoadComponentEvent(Barcodes.class, "barcodes", true));
            appContext.getEventBus().post(new LoadComponentEvent(S3ObjectListing.class, "s3Listing", true));

            // mark all components as dirty
            DeviceInfo d = Paper.book().read("deviceInfo");
            if (d != null) {
                // Sets a true flag per component ref in the "dirtyFlags" book, using the device
                // config saved in onCreate.
                for (ComponentReference cr : d.getComponents()) {
                    Paper.book("dirtyFlags").write(cr.getRef(), true);
                }
            }
        }

        if (this.selectComponentIdOnResume != null) {
            // Re-posts a pending selection through the event bus; its handler clears the pending
            // id.
            this.appContext.getEventBus().post(new SelectComponentEvent(this.selectComponentIdOnResume));
        }
    }

    private void userExit() {
        // Flags the next onResume to refresh data and mark components dirty.
        appContext.setRestart(true);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from the event bus and broadcasts a destroy action to other listeners.
        appContext.getEventBus().unregister(this);
        sendBroadcast(new Intent("de.appack.broadcast.destroy"));
    }

}
