package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dranemex.game.play.KUnityContext;
import com.dranemex.helper.GameLauncherActivity;
import com.dranemex.helper.common.Utils;
import com.valmelor.fx.gamesdk.internal.http.HttpClients;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import okhttp3.Dispatcher;

/**
 * Stand-in for the Unity engine's side of the start: starts the server stand-in, boots the app in
 * Robolectric as the manifest joins it (application, GameLauncherActivity, KUnityContext), then
 * makes one Unity call per stdin line: "KEY params" to SDKCall, "? KEY" to SDKCallWithRet
 * (printed), "HideSplash", "init NAME" and "check OP PAYLOAD" to Utils. Main-looper and network
 * work settle after each line; UnityPlayer prints what Unity receives.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {

    public static void main(String[] args) throws Exception {
        int port = SdkServer.start(0);
        System.setProperty("fxgamesdk.fx.baseurl", "http://fxapi.primary.example:" + port + "/");
        System.setProperty("fxgamesdk.api.baseurl", "http://api.sdkhost.example:" + port + "/");
        Result result = new JUnitCore().run(UnityHost.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        KUnityContext game = boot();
        Utils utils = new Utils();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            String[] words = line.trim().split(" ", 3);
            if (words[0].isEmpty()) {
                continue;
            }
            String rest = line.trim().substring(words[0].length()).trim();
            if (words[0].equals("?")) {
                System.out.println(rest + " = " + game.SDKCallWithRet(rest, ""));
            } else if (words[0].equals("HideSplash")) {
                game.HideSplash();
            } else if (words[0].equals("init")) {
                utils.unity_init(rest);
            } else if (words[0].equals("check")) {
                utils.unity_check(Integer.parseInt(words[1]), words.length > 2 ? words[2] : "");
                Thread.sleep(500);
            } else {
                game.SDKCall(words[0], rest);
            }
            settle();
        }
    }

    /** Boots the app from its launcher and returns the game activity it starts. */
    public static KUnityContext boot() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Robolectric.buildActivity(GameLauncherActivity.class, launch).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        KUnityContext game = Robolectric.buildActivity(KUnityContext.class, next).setup().get();
        settle();
        return game;
    }

    /** Runs main-looper work and waits for the SDK's HTTP calls, until neither has any left. */
    public static void settle() {
        Dispatcher dispatcher = HttpClients.INSTANCE.getOkHttpClient().dispatcher();
        for (int quiet = 0; quiet < 3; ) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean busy = dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() > 0;
            quiet = busy ? 0 : quiet + 1;
            try {
                Thread.sleep(busy ? 20 : 5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
