/*
 * Keeps the state the app's screens share and reads the build's settings from resources. On
 * creation it opens Paper storage, points the portal client at the configured URL, and registers a
 * ComponentLoader and a ComponentActivator on its own bus. Each of these two looks at the type of
 * a LoadComponentEvent to decide whether it answers it. The setters only store values, and the
 * settings getters read resources on every call.
 */
package de.lorvenix.gba;

import android.app.Application;
import android.view.View;

import org.altbeacon.beacon.BeaconManager;

import de.greenrobot.event.EventBus;
import de.lorvenix.R;
import de.lorvenix.de.appack.api.chat.Appack;
import de.lorvenix.gba.component.loaders.ComponentActivator;
import de.lorvenix.gba.component.loaders.ComponentLoader;
import de.lorvenix.portal.dto.AppColor;
import de.lorvenix.portal.dto.Beacon;
import de.lorvenix.portal.dto.Beacons;

import io.paperdb.Paper;

/** The app: its event bus, its settings (res/values/settings.xml) and the state its screens share. */
public class GbaApplication extends Application {

    /**
     * A private bus built for this app, not the library's default instance, so components must
     * post on this one to reach the loaders.
     */
    private final EventBus eventBus = EventBus.builder().build();
    private boolean adminMode;
    private boolean restart;
    private int appColor;
    private AppColor appColorDTO;
    private int screenWidth;
    private int screenHeight;
    private View globalProgress;

    @Override
    public void onCreate() {
        super.onCreate();
        // Paper must be initialised before any book is read, as findBeaconById and the loaders do.
        Paper.init(this);
        // This comes before the loaders are registered, because they call the portal client as
        // soon as an event arrives.
        Appack.init(getString(R.string.portal_url));
        eventBus.register(new ComponentLoader(this));
        eventBus.register(new ComponentActivator(this));
    }

    public EventBus getEventBus() {
        return eventBus;
    }

    public boolean isAdminMode() {
        return adminMode;
    }

    public void setAdminMode(boolean adminMode) {
        this.adminMode = adminMode;
    }

    public boolean isRestart() {
        return restart;
    }

    public void setRestart(boolean restart) {
        this.restart = restart;
    }

    public void setAppColor(int appColor) {
        this.appColor = appColor;
    }

    public void setAppColorDTO(AppColor appColorDTO) {
        this.appColorDTO = appColorDTO;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public void setGlobalProgress(View globalProgress) {
        this.globalProgress = globalProgress;
    }

    /** The beacon of this id in the config that the main activity's beacon monitoring wrote, or null. */
    public Beacon findBeaconById(String id) {
        // An empty Beacons is the default, so when nothing has been written the lookup gives null
        // rather than failing.
        Beacons config = Paper.book("beacons").read("config", new Beacons());
        return config.map.get(id);
    }

    public BeaconManager getBeaconManager() {
        return BeaconManager.getInstanceForApplication(this);
    }

    public String getAppId() {
        return getString(R.string.app_id);
    }

    public String getCDNRootUrl() {
        return getString(R.string.cdn_root_url);
    }

    public boolean isPreviewApp() {
        return getResources().getBoolean(R.bool.preview_app);
    }

    public boolean needsBeaconSupport() {
        return getResources().getBoolean(R.bool.beacon_support);
    }

    public boolean isAppSwitchEnabled() {
        return getResources().getBoolean(R.bool.app_switch_enabled);
    }

    public String getAppName() {
        return getString(R.string.switched_app_name);
    }

    public String getAppIconUrl() {
        return getString(R.string.switched_app_icon_url);
    }
}
