/*
 * Drives KUnityContext through the key-based calls Unity makes: SDKCall for commands and
 * SDKCallWithRet for queries. Three kinds of effect are checked: messages printed for Unity,
 * requests the local SdkServer received, and Android side effects such as started activities,
 * alarms and finishing. Each test boots a fresh game through UnityHost and captures stdout
 * afterwards. call waits through UnityHost.settle for the work a command posts, so the assertions
 * see its outcome.
 */
package com.dranemex.game.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dranemex.channel.PlatformState;
import com.dranemex.game.sdk.KLoginResult;
import com.dranemex.helper.Listener;
import com.valmelor.fx.gamesdk.internal.component.ComponentRegistry;
import com.valmelor.fx.gamesdk.internal.component.DistributeHost;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.tornevia.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;
import stubs.SdkServer;
import stubs.UnityHost;

@RunWith(RobolectricTestRunner.class)
public class UnityCallsTest {
    /**
     * ROLE has no braces, so PAY and role() can splice its fields into larger objects. Every
     * report therefore carries userId 1 and roleId 12.
     */
    private static final String ROLE = "\"userId\":1,\"roleId\":12,\"roleName\":\"hero\",\"roleLevel\":3,"
            + "\"serverId\":2,\"serverName\":\"s2\",\"vipLevel\":1,\"currentGold\":50,\"createTime\":1700000000";
    /**
     * A pay of price "6" for order A100. The pay test strips the orderId from it to show that a
     * pay without one starts nothing.
     */
    private static final String PAY = "{" + ROLE + ",\"orderId\":\"A100\",\"productName\":\"gems\","
            + "\"productDesc\":\"60 gems\",\"productType\":1,\"price\":\"6\",\"sdkProductId\":\"p6\"}";

    private UnityMessages unity;
    private KUnityContext game;

    @BeforeClass
    public static void startServer() throws Exception {
        // The server is started once for the class, and its received list grows across tests, so
        // counts are compared before and after rather than taken as absolute.
        SdkServer.start(18641);
    }

    @Before
    public void boot() {
        // The game is booted before capture starts, so its startup output is not in unity.text().
        game = UnityHost.boot();
        unity = new UnityMessages();
    }

    @After
    public void tearDown() {
        unity.close();
    }

    /**
     * Every command goes through here, so the test waits for posted work before asserting.
     */
    private void call(String key, String params) {
        game.SDKCall(key, params);
        UnityHost.settle();
    }

    /**
     * Builds a report of the given type. commandLv and QQGroupKey ride along in data and show up
     * later as the union field and in the group link.
     */
    private static String role(String type) {
        return "{\"type\":\"" + type + "\",\"data\":{" + ROLE + ",\"commandLv\":\"7\",\"QQGroupKey\":\"k1\"}}";
    }

    @Test
    public void loginGivesTheServersUserAndASecondLoginLogsOut() {
        call("SDK_LOGIN", "");
        // The id Unity receives must be the one the server answered with, so it is read from the
        // recorded answer instead of being fixed.
        String userId = SdkServer.last("/index/login").answer.getAsJsonObject().get("userid").getAsString();
        assertTrue(unity.text(), unity.text().contains("SDK_LOGIN_RET~{\"userId\":\"" + userId + "\""));

        // A second login while already logged in first reports a logout to Unity.
        call("SDK_LOGIN", "");
        assertTrue(unity.text(), unity.text().contains("SDK_LOGOUT_RET~{}"));
    }

    @Test
    public void logoutAndSwitchAccountReportALogout() {
        call("SDK_LOGIN", "");
        call("SDK_LOGOUT", "");
        assertTrue(unity.text().contains("SDK_LOGOUT_RET~{}"));

        call("SDK_LOGIN", "");
        // Clearing drops the earlier logout message, so the check below can pass only on the
        // switch's own logout.
        unity.clear();
        call("SDK_SWITCH_LOGIN", "");
        assertTrue(unity.text().contains("SDK_LOGOUT_RET~{}"));
    }

    @Test
    public void aLoginFailureAfterEnterGameIsALogout() {
        // The component host is fetched by its registry key, so the test can fire a login failure
        // on it directly.
        DistributeHost host = ComponentRegistry.getInstance().getComponent("com.valmelor.fx.gamesdk.COMPONENT_HOST");
        int[] failures = {0};
        // PlatformState.login is called with a listener that counts failures, so the failure can
        // be seen without Unity.
        PlatformState.getInstance().login(game, "", new Listener.LoginListener() {
            public void onLoginSuccess(KLoginResult loginResult) { }
            public void onloginFailed(int code) { failures[0]++; }
            public void onLoginCancel() { }
        });
        UnityHost.settle();
        host.onLoginFailed();
        assertTrue("the login listener hears a failure before EnterGame", failures[0] > 0);
        // Before EnterGame, a failure reaches only the listener and Unity hears no logout.
        assertFalse(unity.text().contains("SDK_LOGOUT_RET"));

        call("SDK_SUBMIT_EXTRA_DATA", role("EnterGame"));
        // After the EnterGame report, the same failure becomes a logout sent to Unity.
        host.onLoginFailed();
        assertTrue(unity.text().contains("SDK_LOGOUT_RET~{}"));
    }

    @Test
    public void payCreatesTheFxOrderThenStartsTheChannelPay() {
        call("SDK_LOGIN", "");
        call("SDK_PAY", PAY);
        // Price "6" reaches the server as "600", one hundred times the price, while the channel
        // below receives "6.00" with two decimals.
        assertEquals("600", SdkServer.last("/index/pay").fields.get("price"));
        SDKParams params = UCGameSdk.defaultSdk().getLastPayParams();
        // The channel's order id is the server's trade_sn, not the game's A100.
        String tradeSn = SdkServer.last("/index/pay").answer.getAsJsonObject().get("trade_sn").getAsString();
        assertEquals(tradeSn, params.get("cpOrderId"));
        assertEquals("6.00", params.get("amount"));
        // callbackInfo and signType are pinned to exact values that every pay must carry.
        assertEquals("1001", params.get("callbackInfo"));
        assertEquals("MD5", params.get("signType"));

        // Without an orderId, no new channel pay starts, so the last pay parameters are still the
        // same object.
        call("SDK_PAY", PAY.replace("\"orderId\":\"A100\",", ""));
        assertSame(params, UCGameSdk.defaultSdk().getLastPayParams());
    }

    @Test
    public void roleReportsReachTheServerAndJoinQQGroupOpensTheGroup() {
        call("SDK_LOGIN", "");
        // EnterGame reports dataType 1 with the role id, the name and commandLv as union.
        call("SDK_SUBMIT_EXTRA_DATA", role("EnterGame"));
        SdkServer.Request report = SdkServer.last("/index/updateRole");
        assertEquals("1", report.fields.get("dataType"));
        assertEquals("12", report.fields.get("roleID"));
        assertEquals("hero", report.fields.get("roleName"));
        assertEquals("7", report.fields.get("union"));
        // The role is also kept locally under a userId_roleId key, here 1_12, as text starting
        // with the fields in order.
        String stored = game.getSharedPreferences("openudid_prefs", Context.MODE_PRIVATE).getString("1_12", "");
        assertTrue(stored, stored.startsWith("userId = 1|roleId = 12|roleName = hero"));

        call("SDK_SUBMIT_EXTRA_DATA", role("CreateAccount"));
        report = SdkServer.last("/index/updateRole");
        // CreateAccount is reported as dataType 4.
        assertEquals("4", report.fields.get("dataType"));

        call("SDK_SUBMIT_EXTRA_DATA", role("JoinQQGroup"));
        // JoinQQGroup sends no report, so the last request is the very same object. Instead it
        // opens an activity whose data ends with k=k1, URL-encoded.
        assertSame(report, SdkServer.last("/index/updateRole"));
        Intent group = shadowOf(game).getNextStartedActivity();
        assertTrue(group.getDataString().endsWith("k%3Dk1"));
    }

    @Test
    public void exitAnswersUnityAndEndsTheProcess() {
        // ExitTrap turns the exit into a status. 0 shows a normal exit, and the exit reply reaches
        // Unity before it.
        Integer status = ExitTrap.run(() -> call("SDK_EXIT", ""));
        assertEquals(Integer.valueOf(0), status);
        assertTrue(unity.text().contains("SDK_EXIT_RET~{}"));
    }

    @Test
    public void killFinishesAndExits() {
        // There is no settle here, so the exit must happen inside SDKCall itself; otherwise
        // ExitTrap would return null.
        assertEquals(Integer.valueOf(0), ExitTrap.run(() -> game.SDKCall("SDK_KILL", "")));
        assertTrue(game.isFinishing());
    }

    @Test
    public void restartSchedulesTheLaunchIntent() {
        call("SDK_RESTART", "");
        AlarmManager alarms = (AlarmManager) game.getSystemService(Context.ALARM_SERVICE);
        // The alarm's PendingIntent is opened to find the intent it will start, which must target
        // the launcher.
        Intent launch = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals("com.dranemex.helper.GameLauncherActivity", launch.getComponent().getClassName());
        assertTrue(game.isFinishing());
    }

    @Test
    public void ignoredAndUnknownKeysChangeNothing() {
        // Counting first lets the check ignore traffic that earlier tests sent to the shared
        // server.
        int requests = SdkServer.received.size();
        // These keys are either ignored or unknown, and none may print, send a request or finish
        // the game.
        for (String key : new String[] {"InitBugly", "onEnterGameCompleted", "SDK_POST_GIFT_CODE",
                "SDK_SHOW_ACCOUNT_CENTER", "NO_SUCH_KEY"}) {
            call(key, "x");
        }
        assertEquals("", unity.text());
        assertEquals(requests, SdkServer.received.size());
        assertFalse(game.isFinishing());
    }

    @Test
    public void queriesAnswerFromTheManifestAndPackage() {
        Application app = RuntimeEnvironment.getApplication();
        // Answers come from the manifest meta-data and package info set up for tests: channel 9,
        // version code 220110 and version name 2.2.110.
        assertEquals("9", game.SDKCallWithRet("channel_id", ""));
        assertEquals("jiuyou", game.SDKCallWithRet("CHANNEL_NAME", ""));
        assertEquals("1", game.SDKCallWithRet("package_id", ""));
        assertEquals("220110", game.SDKCallWithRet("versionCode", ""));
        assertEquals("2.2.110", game.SDKCallWithRet("versionName", ""));
        assertEquals(app.getPackageName(), game.SDKCallWithRet("packageName", ""));
        assertEquals("游戏", game.SDKCallWithRet("appName", ""));
        // udid is checked only for presence.
        assertNotNull(game.SDKCallWithRet("udid", ""));
        // imei2 and unknown keys give an empty string, never null.
        assertEquals("", game.SDKCallWithRet("imei2", ""));
        assertEquals("false", game.SDKCallWithRet("isuselocalconf", ""));
        assertEquals("", game.SDKCallWithRet("nothing", ""));
    }

    @Test
    public void theSplashBackgroundStaysUntilHideSplash() {
        // The player's single child is the splash background. It goes only after HideSplash and
        // settle.
        assertEquals(1, game.mUnityPlayer.getChildCount());
        game.HideSplash();
        UnityHost.settle();
        assertEquals(0, game.mUnityPlayer.getChildCount());
    }

    @Test
    public void aRecreatedGameActivityBecomesTheSdksMainActivity() {
        // After a second boot, the host's main activity must be the newer game, so SDK calls
        // target the live activity.
        KUnityContext again = UnityHost.boot();
        DistributeHost host = ComponentRegistry.getInstance().getComponent("com.valmelor.fx.gamesdk.COMPONENT_HOST");
        assertSame(again, host.getMainActivity());
    }

    @Test
    public void resumeReachesThePlatformAndGoesImmersive() {
        // The flags are cleared first, so the check shows that onResume itself set immersive
        // sticky.
        game.getWindow().getDecorView().setSystemUiVisibility(0);
        game.onResume();
        int flags = game.getWindow().getDecorView().getSystemUiVisibility();
        assertEquals(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY, flags & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
