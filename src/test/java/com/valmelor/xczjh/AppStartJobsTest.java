/*
 * Tests the jobs the app runs at start. These are choosing the SDK delegate from manifest
 * metadata, uploading and writing crash logs, caching the OAID and reporting activation once, and
 * the debug monitor that ends a debuggable process. Crash upload and activation talk to SdkServer,
 * so assertions read the server's last request for a path. await polls because the upload runs off
 * the test thread.
 */
package com.valmelor.xczjh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.dranemex.game.play.ExitTrap;
import com.valmelor.fx.gamesdk.channel.jy.UCSdkApiImpl;
import com.valmelor.fx.gamesdk.internal.CrashReporter;
import com.valmelor.fx.gamesdk.internal.GameSdkApiProvider;
import com.valmelor.fx.gamesdk.internal.cache.AppCache;
import com.valmelor.fx.gamesdk.internal.plugin.PluginSdkHost;
import com.valmelor.fx.gamesdk.internal.startup.AppInitializer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubs.SdkServer;
import stubs.UnityHost;

@RunWith(RobolectricTestRunner.class)
public class AppStartJobsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        SdkServer.start(18641);
    }

    private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Polls every 20 ms up to 250 times, about 5 s, and returns silently on timeout, so the
        // caller must assert the condition again.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
        }
    }

    @Test
    public void theManifestNamesTheDelegateAndABadNameFallsBackToThePluginHost() {
        Application app = RuntimeEnvironment.getApplication();
        // The manifest as built names UCSdkApiImpl. A class name that cannot be loaded makes
        // create fall back to PluginSdkHost instead of failing.
        assertTrue(GameSdkApiProvider.Companion.create(app) instanceof UCSdkApiImpl);

        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("XK_GAME_SDK_API_DELEGATE_IMPL", "no.such.Delegate");
        assertTrue(GameSdkApiProvider.Companion.create(app) instanceof PluginSdkHost);
    }

    @Test
    public void anOldCrashLogIsUploadedAndDeleted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A log already present in the external cache's Crash directory is sent as crash_log to
        // /Auth/crash_base64 when the reporter is installed, and is then deleted.
        File log = new File(new File(app.getExternalCacheDir(), "Crash"), "1.log");
        log.getParentFile().mkdirs();
        Files.write(log.toPath(), "java.lang.IllegalStateException: boom".getBytes(StandardCharsets.UTF_8));

        CrashReporter.Companion.install(app);
        await(() -> !log.exists());
        assertFalse(log.exists());
        assertEquals("java.lang.IllegalStateException: boom", SdkServer.last("/Auth/crash_base64").fields.get("crash_log"));
    }

    @Test
    public void anUncaughtExceptionIsLoggedWithTheUserAndReachesThePreviousHandler() throws Exception {
        // Logs in first so the crash log can name the user id that the server returned.
        UnityHost.boot().SDKCall("SDK_LOGIN", "");
        UnityHost.settle();
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        Throwable[] reached = new Throwable[1];
        try {
            // The recording handler is set before install so that CrashReporter passes crashes on
            // to it; the real handler is restored in finally.
            Thread.setDefaultUncaughtExceptionHandler((t, e) -> reached[0] = e);
            Application app = RuntimeEnvironment.getApplication();
            File dir = new File(app.getExternalCacheDir(), "Crash");
            CrashReporter.Companion.install(app);
            RuntimeException crash = new RuntimeException("boom");
            // Calls the handler that CrashReporter installed. It writes a log with the user, the
            // app version and the stack trace, then hands the same throwable to the previous
            // handler.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

            assertSame(crash, reached[0]);
            String text = new String(Files.readAllBytes(dir.listFiles()[0].toPath()), StandardCharsets.UTF_8);
            String userId = SdkServer.last("/index/login").answer.getAsJsonObject().get("userid").getAsString();
            assertTrue(text, text.contains("Login User: " + userId));
            assertTrue(text, text.contains("App Version: 220110 -- 2.2.110"));
            assertTrue(text, text.contains("java.lang.RuntimeException: boom"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }

    @Test
    public void theOaidIsCachedAndActivationIsReportedOnce() {
        // Settling lets startup work finish. The OAID in the msa_oaid preferences must equal the
        // one in AppCache.
        UnityHost.settle();
        Application app = RuntimeEnvironment.getApplication();
        String oaid = app.getSharedPreferences("msa_oaid", Context.MODE_PRIVATE).getString("oaid", null);
        assertNotNull(oaid);
        assertEquals(oaid, AppCache.INSTANCE.getOAID());

        assertNotNull(SdkServer.last("/Auth/activate"));
        // The reported mac must differ from 02:00:00:00:00:00, the fixed value Android returns
        // when the real address is unavailable.
        assertNotEquals("02:00:00:00:00:00", SdkServer.last("/Auth/activate").fields.get("mac"));
        // Starting AppInitializer again sends no new request, so activation is reported only once.
        int requests = SdkServer.received.size();
        new AppInitializer(app).start(true);
        UnityHost.settle();
        assertEquals(requests, SdkServer.received.size());
    }

    @Test
    public void theDebugMonitorEndsTheProcessOnlyWhenDebuggable() throws Exception {
        DynamicDebugMonitorService service = Robolectric.buildService(DynamicDebugMonitorService.class).get();
        // Without the debuggable flag, run returns without exiting, so ExitTrap gives null.
        assertNull(ExitTrap.run(service::run));

        // Once FLAG_DEBUGGABLE is set, run ends the process. It runs on a plain thread whose
        // handler swallows anything thrown, and status 0 shows the exit happened there.
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        Integer[] status = new Integer[1];
        Thread scheduler = new Thread(() -> status[0] = ExitTrap.run(service::run));
        scheduler.setUncaughtExceptionHandler((thread, e) -> { });
        scheduler.start();
        scheduler.join();
        assertEquals("exits from the executor's thread, which has no Looper", Integer.valueOf(0), status[0]);
    }
}
