/*
 * Tests the plug-in SDK host that runs when the manifest names no delegate: the version check at
 * start, login without a login plug-in, and argument checks on pay and role requests. startHost
 * follows the app's order: attachBaseContext, initialize, settle the queued work, then
 * onMainActivityCreate. The version answer served by SdkServer decides whether an update dialog
 * appears. Tests that change SdkServer.versionInfo depend on resetServer to restore the default
 * answer afterwards.
 */
package com.valmelor.fx.gamesdk.internal.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;

import com.dranemex.game.play.ExitTrap;
import com.valmelor.fx.gamesdk.EventsReceiver;
import com.valmelor.fx.gamesdk.KYGameFxSdk;
import com.valmelor.fx.gamesdk.PayRequest;
import com.valmelor.fx.gamesdk.RoleInfo;
import com.valmelor.fx.gamesdk.UserInfo;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.SdkServer;
import stubs.UnityHost;

@RunWith(RobolectricTestRunner.class)
public class DefaultSdkTest {
    /**
     * Captures the server's default version answer before any test edits the static field, so
     * resetServer can restore it.
     */
    private static final String SAME_VERSION = SdkServer.versionInfo;

    @BeforeClass
    public static void startServer() throws Exception {
        SdkServer.start(18641);
    }

    @After
    public void resetServer() {
        SdkServer.versionInfo = SAME_VERSION;
    }

    /** Starts the plug-in SDK as the app would when the manifest names no delegate. */
    private static PluginSdkHost startHost(Activity activity) {
        Application app = RuntimeEnvironment.getApplication();
        PluginSdkHost host = new PluginSdkHost();
        host.attachBaseContext(app);
        host.initialize(app);
        // Settling runs the work queued by initialize before the activity is attached.
        UnityHost.settle();
        host.onMainActivityCreate(activity);
        return host;
    }

    @Test
    public void aNewerForcedVersionAsksToUpdateAndItsOtherButtonExits() {
        // Raising the version value, turning is_force on and adding a download URL makes the
        // server's answer a forced update.
        SdkServer.versionInfo = SAME_VERSION.replace("220110", "220111").replace("\"is_force\":0", "\"is_force\":1")
                .replace("\"download_url\":\"\"", "\"download_url\":\"http://update.example/new.apk\"");
        startHost(Robolectric.buildActivity(Activity.class).setup().get());

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A forced update dialog cannot be cancelled, so its negative button is the only way out.
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals("退出游戏", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        boolean[] exitEvent = {false};
        // The exit may arrive either as the onExitGame event or as a process exit caught by
        // ExitTrap with status 0, and either one passes.
        KYGameFxSdk.registerEventsReceiver(new Receiver() {
            @Override
            public void onExitGame() {
                exitEvent[0] = true;
            }
        });
        Integer status = ExitTrap.run(() -> {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            UnityHost.settle();
        });
        assertTrue(exitEvent[0] || Integer.valueOf(0).equals(status));
    }

    @Test
    public void theSameVersionAsksNothing() {
        startHost(Robolectric.buildActivity(Activity.class).setup().get());
        // With the unchanged answer no dialog is shown at all.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void loginWithNoLoginPluginFails() {
        PluginSdkHost host = startHost(Robolectric.buildActivity(Activity.class).setup().get());
        boolean[] failed = {false};
        KYGameFxSdk.registerEventsReceiver(new Receiver() {
            @Override
            public void onLoginFailure() {
                failed[0] = true;
            }
        });
        host.launchLogin();
        // Login reports asynchronously, so the host's queue is settled up to 100 times until
        // onLoginFailure arrives.
        for (int i = 0; i < 100 && !failed[0]; i++) {
            UnityHost.settle();
        }
        assertTrue(failed[0]);
    }

    @Test
    public void payAndRoleRequestsAreValidated() {
        // A host that was never initialized is enough, because validation throws before any other
        // work. An empty roleId and a createdTime of 0 are each rejected with the message checked
        // below.
        PluginSdkHost host = new PluginSdkHost();
        try {
            host.launchPay(new PayRequest.Builder(600).setOrderId("A1").setProductId("p").setProductName("n")
                    .setProductDesc("d").setServerId("1").setServerName("s").setRoleId("").setRoleName("r").build());
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("PayRequest#roleId is null or empty.", e.getMessage());
        }
        try {
            host.reportRoleInfo(new RoleInfo.Builder(RoleInfo.Event.LEVEL_UP).setId("12").setCpUid("1")
                    .setName("hero").setServerId("2").setServerName("s2").setCreatedTime(0).build());
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("RoleInfo#createdTime must > 0.", e.getMessage());
        }
    }

    /** Receives nothing unless a test overrides a method. */
    static class Receiver extends EventsReceiver {
        /**
         * Each callback has an empty body, so a test overrides only the event it checks.
         */
        public void onExitGame() { }
        public void onLoginFailure() { }
        public void onLoginSuccess(UserInfo userInfo) { }
        public void onLogout() { }
        public void onPayFailure(String errorMessage) { }
        public void onPaySuccess() { }
        public void onRealnameAuthSuccess(int age) { }
    }
}
