/*
 * Adapts the game's channel interface to the static KYGameFxSdk API through one shared, lazily
 * created instance. init stores the activity and listeners and registers a single EventsReceiver.
 * That receiver turns SDK events into calls on the init, login and exit listeners, so login,
 * logout, exit and pay results arrive through it rather than from the calling methods. The
 * receiver and the stored activity exist only after init has run. Lifecycle methods forward to the
 * SDK, pay and submitExtraData turn JSON into builder requests, and an EnterGame report changes
 * how later login failures are handled.
 */
package com.dranemex.channel;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.dranemex.game.sdk.KLoginResult;
import com.dranemex.helper.Listener;
import com.dranemex.helper.utils.Logger;
import com.valmelor.fx.gamesdk.EventsReceiver;
import com.valmelor.fx.gamesdk.KYGameFxSdk;
import com.valmelor.fx.gamesdk.PayRequest;
import com.valmelor.fx.gamesdk.RoleInfo;
import com.valmelor.fx.gamesdk.UserInfo;

import org.OpenUDID.OpenUDID_manager;
import org.json.JSONException;
import org.json.JSONObject;

public class PlatformState {
    /**
     * Created on the first getInstance call and then reused, so every caller shares the same
     * listener fields and login state.
     */
    private static PlatformState instance;
    private Activity mActivity;
    private Listener.InitListener mInitListener;
    /**
     * The receiver reads mExitListener and mLoginListener when events fire, so each new exit or
     * login call changes who gets the next result. Init callbacks go to the listener captured
     * inside init, not to mInitListener.
     */
    private Listener.ExitListener mExitListener;
    private Listener.LoginListener mLoginListener;

    /**
     * Set from the SDK's user info on each successful login.
     */
    private String mUserId = "";

    /**
     * Counts login failures since the last reset. It is cleared by login, a successful login,
     * onLogout and a failure after EnterGame. For example, two failures in a row pass 1 and then 2
     * to onloginFailed.
     */
    private int mFailCallCount = 0;
    private static String TAG = "SDK";
    /**
     * Set by an EnterGame report in submitExtraData. It is cleared by login or by the next login
     * failure, which it turns into a logout.
     */
    private boolean mIsEnterGame = false;

    public static PlatformState getInstance() {
        if (instance == null) {
            instance = new PlatformState();
        }
        return instance;
    }

    private String getPropreUrl(Activity activity, String productId) {
        String url = null;
        return url;
    }

    /**
     * The listener is stored before asking the SDK to exit, because the result comes back through
     * the receiver's onExitGame, which reads mExitListener.
     */
    public void exit(Activity mainActivity, Listener.ExitListener listener) {
        Logger.d("------exit-------");
        mExitListener = listener;
        KYGameFxSdk.handleExitGame();
    }

    public void init(final Activity mainActivity, final Listener.InitListener listener) {
        this.mInitListener = listener;
        this.mActivity = mainActivity;
        // When the activity is not the task root, it is finished and init returns early, so no
        // receiver is registered and the listener never gets onInitSuccess.
        if (!KYGameFxSdk.checkTaskRoot(mainActivity)) {
            mainActivity.finish();
            return;
        }

        // The receiver captures listener and mainActivity from this call instead of reading the
        // fields, so later changes to those fields do not affect the logout, exit or toast paths.
        KYGameFxSdk.registerEventsReceiver(new EventsReceiver() {
            @Override
            public void onRealnameAuthSuccess(int age) {
                Log.d(TAG, "onRealnameAuthSuccess: 实名认证成功，age = " + age);
            }

            @Override
            public void onLoginSuccess(UserInfo info) {
                Log.d(TAG, "onLoginSuccess: 登录成功");
                KLoginResult result = new KLoginResult();
                result.userId = info.getUserId();
                result.token = info.getAccessToken();
                result.realnameAuth = info.isRealnameAuth();
                result.age = info.getAge();
                mUserId = info.getUserId();
                // Resetting here means the next run of failures starts again at 1.
                PlatformState.this.mFailCallCount = 0;
                Log.d(TAG, "userId = " + result.userId);
                Log.d(TAG, ":token = <hidden>");
                if (mLoginListener != null) mLoginListener.onLoginSuccess(result);
            }

            @Override
            public void onLoginFailure() {
                Log.d(TAG, "onLoginFailure: 登录失败");
                ++mFailCallCount;
                // After an EnterGame report, a login failure is treated as a logout. The flag and
                // count are cleared and the init listener gets onLogoutSuccess. Before EnterGame,
                // the login listener gets the failure with the count so far.
                if (mIsEnterGame) {
                    mIsEnterGame = false;
                    mFailCallCount = 0;
                    listener.onLogoutSuccess();
                    return;
                }
                if (mLoginListener != null) mLoginListener.onloginFailed(mFailCallCount);
            }

            @Override
            public void onLogout() {
                Log.d(TAG, "onLogout: 退出登录");
                // This goes to the listener captured in init, and the count is cleared so the next
                // login failure counts as the first.
                listener.onLogoutSuccess();
                PlatformState.this.mFailCallCount = 0;
            }

            @Override
            public void onExitGame() {
                if (mExitListener != null) {
                    mExitListener.onExitSuccess();
                }
                // System.exit(0) ends the process after the activity finishes, which is why the
                // exit listener is notified before it.
                mainActivity.finish();
                System.exit(0);
            }

            @Override
            public void onPaySuccess() {
                Log.d(TAG, "onPaySuccess: 支付成功");
                // Pay outcomes are shown only as toasts, and the null check guards the activity
                // captured in init.
                if (mainActivity != null)
                    Toast.makeText(mainActivity, "支付成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onPayFailure(String message) {
                Log.d(TAG, "onPayFailure: " + message);
                if (mainActivity != null)
                    Toast.makeText(mainActivity, "支付失败", Toast.LENGTH_SHORT).show();
            }
        });

        // The receiver is registered before these calls so it is in place for them. onInitSuccess
        // is then reported straight away with an empty JSON object, without waiting for any SDK
        // result.
        KYGameFxSdk.onMainActivityCreate(mainActivity);
        KYGameFxSdk.requestPermissions(mainActivity);
        listener.onInitSuccess("{}");
    }

    public boolean joinQQGroup(Activity activity, String QQGroupKey) {
        Intent intent = new Intent();
        // The group key is appended as given after the percent-encoded prefix, so it becomes the k
        // value inside the encoded url parameter.
        intent.setData(
                Uri.parse(
                        "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + QQGroupKey));
        if (activity != null) {
            // startActivity throws when no app handles the link's scheme. That exception, or any
            // other, returns false, and a null activity also gives false.
            try {
                activity.startActivity(intent);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    public void login(Activity mainActivity, final String userId, Listener.LoginListener listener) {
        this.mLoginListener = listener;

        // Clearing both values first gives this login a fresh failure count and makes its failures
        // go to the login listener instead of being treated as a logout.
        mIsEnterGame = false;
        mFailCallCount = 0;

        // With a live session this call only logs out and does not open the login screen; the
        // logout surfaces in the receiver's onLogout.
        if (KYGameFxSdk.isLogin()) {
            KYGameFxSdk.logout();
        } else {
            KYGameFxSdk.launchLogin();
        }
    }

    /**
     * The result arrives through the receiver's onLogout registered in init.
     */
    public void logout(Activity mainActivity, Listener.LogoutListener listener) {
        KYGameFxSdk.logout();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        KYGameFxSdk.onMainActivityResult(requestCode, resultCode, data);
    }

    public void onConfigurationChanged(Configuration newConfig) {

    }

    public void onDestroy() {
        KYGameFxSdk.onMainActivityDestroy();
    }

    public void onEnterGameCompleted(Activity mainActivity, Listener.LogoutListener listener) {
        KYGameFxSdk.onEnterGameCompleted();
    }

    public void onNewIntent(Intent intent) {
        KYGameFxSdk.onMainActivityNewIntent(intent);
    }

    public void onPause() {
        KYGameFxSdk.onMainActivityPause();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        KYGameFxSdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onRestart() {
        KYGameFxSdk.onMainActivityRestart();
    }

    public void onResume() {
        // The immersive flags are reapplied on every resume. They need API 19, and mActivity is
        // set only by init.
        if (mActivity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    // Hide nav bar
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    // Hide status bar
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    // Make activity full screen
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
        KYGameFxSdk.onMainActivityResume();
    }

    public void onStart() {
    }

    public void onStop() {
        KYGameFxSdk.onMainActivityStop();
    }

    public void pay(Activity mainActivity, String productJson, Listener.PayListener listener) {
        Logger.d("------pay-------");
        try {
            // Every key is read with getInt or getString, which throw JSONException when a key is
            // missing or has the wrong type, so one bad field cancels the whole payment with only
            // a log line.
            JSONObject product = new JSONObject(productJson);
            int userId = product.getInt("userId");
            int roleId = product.getInt("roleId");
            String roleName = product.getString("roleName");
            int roleLevel = product.getInt("roleLevel");
            int serverId = product.getInt("serverId");
            String serverName = product.getString("serverName");
            int vipLevel = product.getInt("vipLevel");
            int currentGold = product.getInt("currentGold");
            int createTime = product.getInt("createTime");
            String orderId = product.getString("orderId");
            String productName = product.getString("productName");
            String productDesc = product.getString("productDesc");
            int productType = product.getInt("productType");
            // price arrives as a JSON string and is parsed to an int, and the request amount is
            // price * 100, so "6" becomes 600.
            int price = Integer.parseInt(product.getString("price"));
            String sdkProductId = product.getString("sdkProductId");
            // The payload joins server and order as "serverId,orderId", so server 3 and order "A1"
            // give "3,A1". Numeric ids are sent as strings and the notify URL as empty.
            KYGameFxSdk.launchPay(new PayRequest.Builder(price * 100)
                    .setOrderId(orderId)
                    .setProductId(sdkProductId)
                    .setProductName(productName)
                    .setProductDesc(productDesc)
                    .setServerId("" + serverId)
                    .setServerName(serverName)
                    .setRoleId("" + roleId)
                    .setRoleName(roleName)
                    .setRoleLevel(roleLevel)
                    .setVipGrade(vipLevel)
                    .setVirtualCurrencyAmount(currentGold)
                    .setPayNotifyUrl("")
                    .setPayload(serverId + "," + orderId)
                    .build());
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.w("pay params failed : " + productJson);
        }
    }

    public void submitExtraData(Activity mainActivity, String roleInfoJson) {
        try {
            // All role fields are read before the type is checked, so even a JoinQQGroup event
            // needs every field. A missing field skips the report and leaves mIsEnterGame
            // unchanged.
            JSONObject roleInfo = new JSONObject(roleInfoJson);
            String type = roleInfo.getString("type");
            JSONObject params = roleInfo.getJSONObject("data");
            int userId = params.getInt("userId");
            int roleId = params.getInt("roleId");
            String roleName = params.getString("roleName");
            int roleLevel = params.getInt("roleLevel");
            int serverId = params.getInt("serverId");
            String serverName = params.getString("serverName");
            int vipLevel = params.getInt("vipLevel");
            int currentGold = params.getInt("currentGold");
            int createTime = params.getInt("createTime");
            String commandLv = params.getString("commandLv");

            // CreateAccount and EnterGame are sent as such; LevelUp and unknown types as LEVEL_UP.
            RoleInfo.Event roleEvent = RoleInfo.Event.LEVEL_UP;
            // Type names are compared without regard to case.
            if (type.equalsIgnoreCase("CreateAccount")) {
                roleEvent = RoleInfo.Event.CREATE_ROLE;
            } else if (type.equalsIgnoreCase("EnterGame")) {
                roleEvent = RoleInfo.Event.ENTER_GAME;
                // From this point a later login failure is handled as a logout by the receiver.
                mIsEnterGame = true;
                // Stores a pipe-separated summary under the key userId_roleId, so user 12 with
                // role 34 uses the key "12_34".
                OpenUDID_manager.putUserData(mainActivity, String.valueOf(userId) + "_" + String.valueOf(roleId),
                        "userId = " + String.valueOf(userId) + "|roleId = " + String.valueOf(roleId) + "|roleName = " + roleName + "|roleLevel = " + String.valueOf(roleLevel) + "|serverId = " + String.valueOf(serverId) + "|serverName = " + serverName + "|vipLevel = " + String.valueOf(vipLevel) + "|currentGold = " + String.valueOf(currentGold) + "|createTime = " + String.valueOf(createTime) + "|commandLv = " + commandLv);
            } else if (type.equalsIgnoreCase("LevelUp")) {
            } else if (type.equalsIgnoreCase("JoinQQGroup")) {
                Log.d("SDK", "JoinQQGroup");
                String QQGroupKey = params.getString("QQGroupKey");
                joinQQGroup(mainActivity, QQGroupKey);
                // Returning here means a group-join request is never reported as role info.
                return;
            }
            // commandLv is passed to setUnion and createTime to setCreatedTime, both unchanged.
            KYGameFxSdk.reportRoleInfo(new RoleInfo.Builder(roleEvent)
                    .setCpUid("" + userId)
                    .setId("" + roleId)
                    .setName(roleName)
                    .setLevel(roleLevel)
                    .setServerId("" + serverId)
                    .setServerName(serverName)
                    .setVipGrade(vipLevel)
                    .setVirtualCurrencyAmount(currentGold)
                    .setUnion(commandLv)
                    .setCreatedTime(createTime)
                    .build());
        } catch (JSONException e) {
            Logger.w("submit extra data failed, " + roleInfoJson);
            e.printStackTrace();
        }
    }

    /**
     * Same as logout: it only asks the SDK to log out, and the outcome comes back through
     * onLogout.
     */
    public void switchAccount(Activity mainActivity, Listener.LogoutListener listener) {
        Logger.d("------switchAccount-------");
        KYGameFxSdk.logout();
    }
}
