/*
 * Covers the launcher activity's splash and hand-off, the Unity device check, and a set of small
 * library rules. These rules cover the utdid cipher, the root marker file, the native loader,
 * meta-data reads, order ids, time zone text and the shared-preference wrapper.
 */
package com.dranemex.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.dranemex.game.play.KUnityContext;
import com.dranemex.game.play.UnityMessages;
import com.dranemex.helper.common.Utils;
import com.dranemex.helper.utils.Helper;
import com.dranemex.helper.utils.KDeviceUtils;
import com.dranemex.helper.utils.KSharedPreferences;
import com.dranemex.helper.utils.SplashView;
import com.netease.htprotect.nativelib.NativeLibLoader;
import com.netease.htprotect.root.RootDetector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.TimeZone;

import cn.tornevia.sdk.shell.utdid.UtdidCipher;
import stubs.UnityHost;

@RunWith(RobolectricTestRunner.class)
public class LauncherAndLibraryTest {

    @Test
    public void theSplashShowsPortraitForTwoSecondsThenTheGameStartsWithAnEmptyIntent() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        GameLauncherActivity launcher = Robolectric.buildActivity(GameLauncherActivity.class, launch).setup().get();
        // The first child of the content frame is what setContentView put there, here the splash.
        View content = ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(content instanceof SplashView);
        assertTrue(content.getBackground() != null);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, launcher.getRequestedOrientation());

        // At 1900 ms nothing has started, and 100 ms later the game starts, which pins the splash
        // delay at two seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(KUnityContext.class.getName(), next.getComponent().getClassName());
        // A plain launcher start is not forwarded, so the game's intent has no action.
        assertNull(next.getAction());
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void anotherStartIsForwardedAndNoSplashAssetMeansNoSplash() {
        Application app = RuntimeEnvironment.getApplication();
        // A start that is not a launcher start keeps its action and extras when it is passed on to
        // the game.
        Intent push = new Intent("com.example.PUSH").putExtra("k", "v");
        Robolectric.buildActivity(GameLauncherActivity.class, push).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals("com.example.PUSH", next.getAction());
        assertEquals("v", next.getStringExtra("k"));

        // Assets taken from the system hold no splash image, so loadSplasView must return -1000
        // for this context.
        ContextWrapper noAssets = new ContextWrapper(app) {
            @Override
            public AssetManager getAssets() {
                return Resources.getSystem().getAssets();
            }
        };
        assertEquals(-1000, Helper.loadSplasView(noAssets, new View(app)));
    }

    @Test
    public void theUnityDeviceCheckAnswersEachOperation() throws Exception {
        // Boots a game activity for the check results to reach; capture starts after it.
        UnityHost.boot();
        UnityMessages unity = new UnityMessages();
        try {
            Utils utils = new Utils();
            utils.unity_init("GameObj");
            // Each operation from 1 to 5 runs against a missing library path. Results arrive
            // asynchronously, so the test polls up to 250 times at 20 ms, five seconds in all, for
            // that action's onCheckFinish.
            for (int op = 1; op <= 5; op++) {
                utils.unity_check(op, "/no/such/lib.so");
                String expected = "GameObj.onCheckFinish: {\"action\":" + op;
                for (int i = 0; i < 250 && !unity.text().contains(expected); i++) {
                    Thread.sleep(20);
                }
                assertTrue(unity.text(), unity.text().contains(expected));
            }
            // Operation 3 must report its root field as an empty string here.
            assertTrue(unity.text().contains("{\"action\":3,\"root\":\"\"}"));
        } finally {
            unity.close();
        }
    }

    @Test
    public void libraryRules() {
        Application app = RuntimeEnvironment.getApplication();
        UtdidCipher cipher = new UtdidCipher();
        // encrypt must change the text and decrypt must undo it. decryptBytes of bytes 1, 2, 3
        // must equal the encryption of the text AQID.
        String secret = cipher.encrypt("device-42");
        assertFalse(secret.equals("device-42"));
        assertEquals("device-42", cipher.decrypt(secret));
        assertEquals(cipher.encrypt("AQID"), cipher.decryptBytes(new byte[] {1, 2, 3}));
        String alpha = UtdidCipher.randomUpperAlpha();
        // Twenty-four letters, each from A to Y, so Z never appears.
        assertTrue(alpha, alpha.matches("[A-Y]{24}"));

        // Creating the marker succeeds once and fails when it already exists. Deleting succeeds
        // even when the marker is already gone.
        assertTrue(RootDetector.createMarkerFile(app));
        assertFalse(RootDetector.createMarkerFile(app));
        assertTrue(RootDetector.deleteMarkerFile(app));
        assertTrue(RootDetector.deleteMarkerFile(app));

        // A null context or an empty library name must not throw.
        NativeLibLoader.loadLibrary(null, "xinkuaifx");
        NativeLibLoader.loadLibrary(app, "");

        // The shadow package info is edited, so Helper reads "<a>123" and must return "123"
        // without the leading "<a>".
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("ksdk.app_secret", "<a>123");
        assertEquals("123", Helper.getMeteDataByKey(app, "ksdk.app_secret"));
        // A missing meta-data key reads as an empty string.
        assertEquals("", Helper.getMeteDataByKey(app, "ksdk.none"));
        // Order ids are exactly 18 digits.
        assertTrue(Helper.getOrderId().matches("\\d{18}"));

        TimeZone zone = TimeZone.getDefault();
        try {
            // GMT+10:00 must read as "+10". The old default is restored in finally, so other tests
            // keep their zone.
            TimeZone.setDefault(TimeZone.getTimeZone("GMT+10:00"));
            assertEquals("+10", KDeviceUtils.getInstance(app).getTimeZone());
        } finally {
            TimeZone.setDefault(zone);
        }

        KSharedPreferences prefs = KSharedPreferences.getInstance(app, "k_prefs");
        prefs.create("k_prefs");
        // An empty key reads as null, while a key never saved reads as an empty string.
        assertNull(prefs.read(""));
        assertEquals("", prefs.read("never"));
        prefs.save("tag", "v");
        assertEquals("v", prefs.read("tag"));
    }
}
