/*
 * Robolectric tests of the privacy-policy gate and the runtime-permission strategies. The policy
 * screen stores agreement in Preferences and ends the process on rejection. A permission request
 * made before agreement opens the policy screen instead. The requester picks which permissions to
 * ask for from Build.VERSION.SDK_INT, and each strategy reports the end of its flow through a
 * completion lambda. The three Preferences flags are shared by every test, and each lambda counts
 * its calls in a one-element array so assertions can see how many times a flow finished.
 */
package com.valmelor.fx.gamesdk.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dranemex.game.play.ExitTrap;
import com.valmelor.fx.gamesdk.util.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import stubs.UnityHost;

@RunWith(RobolectricTestRunner.class)
public class PrivacyAndPermissionsTest {

    /**
     * Resets the agreed, requested and denied-forever flags before every test, so each test starts
     * with the policy unagreed and no earlier request or permanent denial remembered.
     */
    @Before
    public void clearFlags() {
        for (String key : new String[] {"AGREED_PRIVACY_POLICY", "REQUESTED_PERMISSIONS", "PERMISSIONS_DENIED_FOR_EVER"}) {
            Preferences.putBoolean(key, false);
        }
    }

    /**
     * Depth-first search of a view tree that returns the first TextView whose text equals the
     * given string, or null when none matches. The tests use it to find buttons by their label,
     * because contentEquals compares the CharSequence contents whatever its type.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void agreeingToThePolicyIsRememberedAndRejectingExits() {
        UnityHost.boot();
        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        // Clicking the agree button must both set the agreed flag and finish the activity.
        find(policy.getWindow().getDecorView(), "同意").performClick();
        assertTrue(Preferences.getBoolean(PrivacyPolicyActivity.KEY_AGREED_PRIVACY_POLICY));
        assertTrue(policy.isFinishing());

        // A second instance is built because the first is finishing. ExitTrap.run returns the
        // status given to a process exit, or null when none happened, so 0 here shows that
        // rejecting ends the process.
        PrivacyPolicyActivity again = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        View reject = find(again.getWindow().getDecorView(), "不同意");
        assertEquals(Integer.valueOf(0), ExitTrap.run(reject::performClick));
    }

    @Test
    public void withThePolicyUnagreedTheScreenOpensInsteadOfARequest() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The agreed flag is false after clearFlags, so requestPermissions starts
        // PrivacyPolicyActivity instead of asking the system; the shadow's next started intent
        // names that activity.
        new StoragePermissionStrategy(activity, true, true, () -> kotlin.Unit.INSTANCE).requestPermissions(activity);
        assertEquals(PrivacyPolicyActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theStrategyFollowsTheSdkLevel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int[] finished = {0};
        // Construction alone finishes the flow at the test's default SDK level, as the assertion
        // message states, so the callback has run once without any requestPermissions call.
        new PermissionRequester(activity, false, true, () -> {
            finished[0]++;
            return kotlin.Unit.INSTANCE;
        });
        assertEquals("Android 11 with target 11 asks nothing", 1, finished[0]);

        // SDK_INT is changed by reflection, so the saved value is restored in finally; otherwise
        // later tests would run with Q or P.
        int sdk = Build.VERSION.SDK_INT;
        try {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.Q);
            new PermissionRequester(activity, false, true, () -> kotlin.Unit.INSTANCE).requestPermissions(activity);
            // On Q two permissions are requested; on P the first one requested is
            // READ_PHONE_STATE.
            assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestedPermissions.length);

            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
            new PermissionRequester(activity, false, true, () -> kotlin.Unit.INSTANCE).requestPermissions(activity);
            assertEquals(Manifest.permission.READ_PHONE_STATE,
                    shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void aOneshotRequestIsAskedOnceWhateverTheAnswer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int[] finished = {0};
        StoragePermissionStrategy strategy = new StoragePermissionStrategy(activity, false, true, () -> {
            finished[0]++;
            return kotlin.Unit.INSTANCE;
        });
        // start by itself does not finish the flow while the permissions are still unrequested.
        strategy.start();
        assertEquals(0, finished[0]);
        strategy.requestPermissions(activity);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[1]);

        // A result for request code 1 belongs to another request and is ignored. Only code 233
        // completes the flow, and it does so even when the permission is denied.
        strategy.handlePermissionResult(activity, 1, new String[0], new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("another request's result", 0, finished[0]);
        strategy.handlePermissionResult(activity, 233, new String[0], new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(1, finished[0]);
        // Once answered, start completes at once without asking again, which raises the count to
        // 2.
        strategy.start();
        assertEquals(2, finished[0]);
    }

    @Test
    public void rejectingTheExplanationMarksThePermissionsDeniedForever() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int[] finished = {0};
        PhoneStoragePermissionRequester strategy = new PhoneStoragePermissionRequester(activity, false, false, () -> {
            finished[0]++;
            return kotlin.Unit.INSTANCE;
        });
        // With both constructor flags false, a denial of request 233 shows an explanation dialog
        // whose positive button is labelled 去设置.
        strategy.handlePermissionResult(activity, 233, new String[0], new int[] {PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("去设置", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // Pressing the negative button, then letting the host's queued work run, completes the
        // flow and marks the permissions denied for ever.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        UnityHost.settle();
        assertEquals(1, finished[0]);
        assertTrue(Preferences.getBoolean("PERMISSIONS_DENIED_FOR_EVER"));

        // With that flag set, start completes immediately and makes no new request.
        strategy.start();
        assertEquals(2, finished[0]);
    }
}
