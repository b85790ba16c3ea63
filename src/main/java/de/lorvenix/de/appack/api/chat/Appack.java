package de.lorvenix.de.appack.api.chat;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;

import de.lorvenix.gba.component.loaders.ComponentActivator;
import de.lorvenix.portal.dto.Beacon;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Path;

/** The client of the app builder's portal; GbaApplication sets it up with the portal URL of the settings. */
public class Appack {

    public interface AppackAPI {

        @GET("apps/{appId}/beacons")
        Call<Beacon[]> loadBeacons(@Path("appId") String appId);

        @GET("apps/{appId}/components/{ref}")
        Call<JsonElement> loadComponent(@Path("appId") String appId, @Path("ref") String ref);

        /**
         * type is the trigger's kind, such as ComponentActivator.TYPE_BEACON, and id is the
         * trigger's own id.
         */
        @GET("apps/{appId}/activators/{type}/{id}")
        Call<ComponentActivator.ComponentActivatorResponse> activateComponent(@Path("appId") String appId,
                @Path("type") String type, @Path("id") String id);
    }

    /**
     * Null until init runs; GbaApplication.onCreate calls init before it registers the loaders
     * that use this.
     */
    private static AppackAPI appackAPI;

    /**
     * Retrofit rejects a base URL without a trailing slash, and the relative paths above resolve
     * against it.
     */
    public static void init(String portalUrl) {
        // answers of enqueued calls come on the main thread, as Retrofit gives them on a device
        appackAPI = new Retrofit.Builder().baseUrl(portalUrl).addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post).build().create(AppackAPI.class);
    }

    public static AppackAPI getAppackAPI() {
        return appackAPI;
    }
}
