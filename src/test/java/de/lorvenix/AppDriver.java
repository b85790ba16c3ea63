/*
 * Drives the app under Robolectric for the tests and the start program. launchIntent builds the
 * main activity's intent from the JSON stubs. start creates and resumes that activity, then drains
 * the main looper. waitFor polls a condition while background threads answer. StubPortal, used as
 * a JUnit rule, serves the stubs folder over HTTP, so portal calls get files instead of the
 * network.
 */
package de.lorvenix;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.view.Menu;

import com.google.android.material.navigation.NavigationView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import de.lorvenix.gba.navigation.MainActivity3_Delete;
import de.lorvenix.portal.dto.DeviceInfo;
import de.lorvenix.portal.dto.ProjectSpecification;

import io.paperdb.Paper;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** For the tests and the start: the launch intent from stubs/, the stubs served as the portal, waiting for the app. */
public class AppDriver {

    public static Intent launchIntent(boolean adminDevice) throws IOException {
        Gson gson = new Gson();
        JsonObject device = gson.fromJson(read("stubs/device.json"), JsonObject.class);
        // Overrides the stub's adminDevice value, so one file serves both admin and normal runs.
        device.addProperty("adminDevice", adminDevice);
        return new Intent(RuntimeEnvironment.getApplication(), MainActivity3_Delete.class)
                .putExtra("projectSpec", gson.fromJson(read("stubs/spec.json"), ProjectSpecification.class))
                .putExtra("deviceConfig", gson.fromJson(device, DeviceInfo.class));
    }

    public static MainActivity3_Delete start(Intent intent) {
        // setup takes the activity through creation to a resumed, visible state; the idle then
        // runs what those steps posted to the main looper.
        MainActivity3_Delete activity = Robolectric.buildActivity(MainActivity3_Delete.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    /** Runs the main looper until the condition holds, while the app's background threads work. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        boolean done = condition.getAsBoolean();
        // Polls at most 250 times at 20 ms each, about five seconds plus idle time, then fails the
        // test through assertTrue.
        for (int i = 0; i < 250 && !done; i++) {
            Thread.sleep(20);
            // Idling delivers the answers that background calls posted to the main thread, such as
            // Retrofit callbacks.
            shadowOf(getMainLooper()).idle();
            done = condition.getAsBoolean();
        }
        assertTrue(done);
    }

    public static Fragment shownFragment(Activity activity) {
        return activity.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    public static Menu menu(Activity activity) {
        return ((NavigationView) activity.findViewById(R.id.navigation)).getMenu();
    }

    private static String read(String path) throws IOException {
        // Paths are relative to the working directory, so runs must start from the folder that
        // holds stubs/.
        return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
    }

    /** Serves stubs/ on the settings' port, less the missing paths, and records the paths asked for. */
    public static class StubPortal extends ExternalResource {
        public final List<String> requests = new CopyOnWriteArrayList<>();
        /**
         * Paths added here get a 404 even when the stub file exists, so tests can simulate portal
         * failures.
         */
        public final Set<String> missing = ConcurrentHashMap.newKeySet();
        private final MockWebServer server = new MockWebServer();

        @Override
        protected void before() throws Exception {
            // Paper keeps its books, with the folder of the test that opened them, in a static map: start with none
            Field books = Paper.class.getDeclaredField("mBookMap");
            books.setAccessible(true);
            ((Map<?, ?>) books.get(null)).clear();
            server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    // Every request is recorded, including those answered with 404.
                    requests.add(request.getPath());
                    // The request path, query included, is appended to "stubs", so /apps/x/beacons
                    // reads stubs/apps/x/beacons; a missing file or a directory gives 404.
                    File file = new File("stubs" + request.getPath());
                    if (missing.contains(request.getPath()) || !file.isFile()) {
                        return new MockResponse().setResponseCode(404);
                    }
                    try {
                        return new MockResponse().setBody(new Buffer().write(Files.readAllBytes(file.toPath())));
                    } catch (IOException e) {
                        throw new UncheckedIOException(e);
                    }
                }
            });
            // A fixed port that the portal URL in the settings must name; if the port is busy, the
            // rule fails before the test runs.
            server.start(8089);
        }

        @Override
        protected void after() {
            try {
                server.shutdown();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }
}
