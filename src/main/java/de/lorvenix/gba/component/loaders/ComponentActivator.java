package de.lorvenix.gba.component.loaders;

import android.util.Log;

import de.lorvenix.de.appack.api.chat.Appack;
import de.lorvenix.gba.GbaApplication;
import de.lorvenix.gba.event.LoadComponentEvent;
import de.lorvenix.gba.event.SelectComponentEvent;

import java.io.IOException;

/**
 * Answers a LoadComponentEvent for ComponentActivatorResponse, whose id is a trigger (such as a beacon's) and whose
 * first arg the trigger's type: asks the portal which component the trigger opens, and opens it.
 */
public class ComponentActivator {

    public static final String TYPE_BEACON = "beacon";

    /** The portal's answer: the name of the component to open. */
    public static class ComponentActivatorResponse {
        public String componentId;
    }

    private final GbaApplication appContext;

    public ComponentActivator(GbaApplication appContext) {
        this.appContext = appContext;
    }

    public void onEventBackgroundThread(LoadComponentEvent evt) {
        // ComponentLoader sees the same events and skips this type, so evt.type alone decides
        // which of the two answers.
        if (evt.type != ComponentActivatorResponse.class) {
            return;
        }
        try {
            // The blocking execute runs on EventBus's background thread, away from the main
            // thread.
            ComponentActivatorResponse response = Appack.getAppackAPI()
                    .activateComponent(appContext.getAppId(), (String) evt.args.get(0), evt.id).execute().body();
            // body() is null on a non-2xx answer, so an unknown trigger opens nothing.
            if (response != null) {
                appContext.getEventBus().post(new SelectComponentEvent(response.componentId));
            }
        } catch (IOException e) {
            // Only logged; the caller gets no answer on the bus.
            Log.e("ComponentActivator", "could not activate '" + evt.id + "'", e);
        }
    }
}
