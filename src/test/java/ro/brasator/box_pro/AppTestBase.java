package ro.brasator.box_pro;

import android.Manifest;
import android.os.Looper;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import ro.brasator.box_pro.logic.bus.AppBusProvider;
import ro.brasator.box_pro.logic.database.ChannelVideoTable;
import ro.brasator.box_pro.logic.database.DataBase;
import ro.brasator.box_pro.logic.database.FavoritesVideoTable;
import ro.brasator.box_pro.logic.database.LocalAudioTable;
import ro.brasator.box_pro.logic.database.LocalImageTable;
import ro.brasator.box_pro.logic.database.LocalVideoTable;
import stubs.server.ReplacementServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric gives each test a new application, but the app's singletons are static and outlive
 * it: each test starts with fresh tables and a fresh bus, as a new process would. The YouTube
 * client is built once per process, so one replacement server serves every test; each test gives
 * it its own data.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static ReplacementServer server;

    @Before
    public void newProcessState() throws Exception {
        if (server == null) {
            server = ReplacementServer.start(null, null);
            System.setProperty("youtube.api.url", server.youtubeRootUrl());
            System.setProperty("facebook.graph.url", server.graphUrl());
        }
        server.setYoutubeData(null);
        server.setGraphData(null);
        System.clearProperty("facebook.access.token");
        clear(LocalImageTable.class, "instance");
        clear(LocalVideoTable.class, "instance");
        clear(LocalAudioTable.class, "sInstance");
        clear(ChannelVideoTable.class, "sInstance");
        clear(FavoritesVideoTable.class, "sInstance");
        clear(DataBase.class, "sInstance");
        AppBusProvider.getInstance();
        AppBusProvider.bus = new Bus(ThreadEnforcer.MAIN);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static void clear(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Runs the main looper until the condition holds, while background work (tasks, HTTP) goes on. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not reached in time");
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
