/*
 * Checks the cold start path under Robolectric. The application class is SafetyApplication, the
 * launcher activity starts KUnityContext once its splash delay passes, and that activity reports a
 * successful init as a Unity message. UnityMessages captures stdout for the whole test, and
 * tearDown restores it.
 */
package com.dranemex.game.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.dranemex.helper.GameLauncherActivity;
import com.valmelor.xczjh.SafetyApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * Made as a field, so System.out is captured before any activity is built and the init message
     * is recorded.
     */
    private final UnityMessages unity = new UnityMessages();

    @After
    public void tearDown() {
        unity.close();
    }

    @Test
    public void launcherStartsTheGameActivityWhichReportsInitToUnity() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof SafetyApplication);

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Robolectric.buildActivity(GameLauncherActivity.class, launch).setup();
        // idleFor runs the looper two seconds ahead, which lets the launcher's delayed start fire;
        // idle alone would not pass the delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(KUnityContext.class.getName(), next.getComponent().getClassName());

        // The started intent is reused, so KUnityContext sees exactly what the launcher sent.
        Robolectric.buildActivity(KUnityContext.class, next).setup();
        // Runs the work the activity posted during setup, which is where the init result is
        // printed.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(unity.text(), unity.text().contains("SDK_CALLBACK.SDKCallMessage: SDK_INIT_RET~success"));
    }
}
