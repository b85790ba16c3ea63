package de.lorvenix.gba.component.loaders;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import de.lorvenix.de.appack.api.chat.Appack;
import de.lorvenix.gba.GbaApplication;
import de.lorvenix.gba.event.LoadComponentEvent;
import de.lorvenix.gba.utils.OpenListDetailEvent;
import de.lorvenix.portal.dto.component.ListComponent;

import io.paperdb.Paper;

import java.io.IOException;

/**
 * Answers a LoadComponentEvent with the component posted on the bus: the copy cached in Paper, or, on a reload,
 * a dirty mark or an empty cache, the one the portal has now.
 */
public class ComponentLoader {

    private final GbaApplication appContext;

    public ComponentLoader(GbaApplication appContext) {
        this.appContext = appContext;
    }

    public void onEventBackgroundThread(LoadComponentEvent evt) {
        // Left to ComponentActivator, which takes this type.
        if (evt.type == ComponentActivator.ComponentActivatorResponse.class) {
            return;
        }
        // Null when this id has never been cached.
        Object component = Paper.book("components").read(evt.id);
        // Goes to the portal on an empty cache, an asked-for reload, or a dirty mark; otherwise
        // the cached copy is posted.
        if (component == null || evt.reload || Paper.book("dirtyFlags").read(evt.id, false)) {
            JsonElement json = null;
            try {
                json = Appack.getAppackAPI().loadComponent(appContext.getAppId(), evt.id).execute().body();
            } catch (IOException e) {
                Log.e("ComponentLoader", "could not load component '" + evt.id + "'", e);
            }
            // On a failed or non-2xx load nothing is posted, and the cache and its dirty mark stay
            // as they were.
            if (json == null) {
                return;
            }
            component = new Gson().fromJson(json, evt.type);
            Paper.book("components").write(evt.id, component);
            // Cleared only after the write, so if the write throws, the mark stays and the next
            // request loads again.
            Paper.book("dirtyFlags").delete(evt.id);
        }
        // the poi of the asked-for detail goes on the posted component only
        for (Object arg : evt.args) {
            // An OpenListDetailEvent arg requires evt.type to be ListComponent, or the cast
            // throws.
            if (arg instanceof OpenListDetailEvent) {
                ((ListComponent) component).setSelectedPoiId(((OpenListDetailEvent) arg).poiId);
            }
        }
        appContext.getEventBus().post(component);
    }
}
