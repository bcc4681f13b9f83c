/*
 * Static entry point for the game SDK: almost every call is forwarded to the shared GameSdkApi
 * from GameSdkDelegate.getSharedInstance(), which is looked up anew on each call. Calls that open
 * screens or change login, payment or role state first pass their own name to
 * ThreadUtils.assertMainThread. The main activity lifecycle forwards skip that check. Event
 * receivers go to EventDispatcher.INSTANCE rather than the delegate, and the log switch goes
 * straight to Logger; checkTaskRoot uses neither.
 */
package com.valmelor.fx.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.valmelor.fx.gamesdk.internal.EventDispatcher;
import com.valmelor.fx.gamesdk.internal.GameSdkApi;
import com.valmelor.fx.gamesdk.internal.GameSdkDelegate;
import com.valmelor.fx.gamesdk.internal.plugin.PluginApi;
import com.valmelor.fx.gamesdk.util.Logger;
import com.valmelor.fx.gamesdk.util.ThreadUtils;

import java.util.Objects;

public abstract class KYGameFxSdk {

    /**
     * A null base fails here with a NullPointerException carrying the message, before the delegate
     * is reached.
     */
    public static void attachBaseContext(Context base) {
        Objects.requireNonNull(base, "base is null.");
        getImpl().attachBaseContext(base);
    }

    /**
     * 当 {@code activity} 不是任务栈的根，且由启动器的 MAIN 意图启动时返回 {@code false}，否则返回 {@code true}。
     *
     * @param activity 主Activity
     * @return 检查结果
     */
    public static boolean checkTaskRoot(Activity activity) {
        // A null activity, or one that is the root of its task, skips the checks and yields true.
        if (activity != null && !activity.isTaskRoot()) {
            Intent intent = activity.getIntent();
            if (intent != null) {
                String action = intent.getAction();
                // Only a non-root activity whose intent has both action MAIN and category LAUNCHER
                // gives false, and calling equals on the constant treats a null action as no
                // match. For example, a non-root activity whose intent has MAIN but no LAUNCHER
                // category still returns true.
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * No field caches the instance, so every forwarding call resolves the shared delegate again.
     */
    private static GameSdkApi getImpl() {
        return GameSdkDelegate.getSharedInstance();
    }

    /**
     * 获取登录用户信息
     *
     * @return 登录用户信息，未登录时返回 {@code null}
     */
    @PluginApi
    public static UserInfo getLoginUser() {
        return getImpl().getLoginUser();
    }

    /**
     * 处理退出游戏
     */
    public static void handleExitGame() {
        // The main-thread assertion runs before any delegate work, the same order used by every UI
        // or state-changing call below.
        ThreadUtils.assertMainThread("handleExitGame");
        getImpl().handleExitGame();
    }

    /**
     * 初始化SDK。
     *
     * @param context application context
     * @see #attachBaseContext(Context)
     */
    public static void initialize(Context context) {
        Objects.requireNonNull(context, "context is null.");
        // Same null check as attachBaseContext; the context is then handed to the delegate as
        // given.
        getImpl().initialize(context);
    }

    /**
     * 判断用户是否已登录
     *
     * @return 用户是否已登录
     */
    @PluginApi
    public static boolean isLogin() {
        // Login state is derived from getLoginUser() rather than kept separately, so it is true
        // exactly when the delegate reports a non-null user.
        return getLoginUser() != null;
    }

    /**
     * 启动登录界面
     */
    public static void launchLogin() {
        ThreadUtils.assertMainThread("launchLogin");
        getImpl().launchLogin();
    }

    /**
     * 调起支付。
     *
     * @param payRequest 支付请求对象
     * @see PayRequest
     */
    public static void launchPay(PayRequest payRequest) {
        ThreadUtils.assertMainThread("launchPay");
        // payRequest is forwarded without a null check here.
        getImpl().launchPay(payRequest);
    }

    /**
     * 启动实名认证界面
     */
    public static void launchRealnameAuth() {
        ThreadUtils.assertMainThread("launchRealnameAuth");
        getImpl().launchRealnameAuth();
    }

    /**
     * 登出
     */
    public static void logout() {
        ThreadUtils.assertMainThread("logout");
        getImpl().logout();
    }

    /**
     * 通知SDK游戏已完成进入游戏的工作。
     */
    public static void onEnterGameCompleted() {
        ThreadUtils.assertMainThread("onEnterGameCompleted");
        getImpl().onEnterGameCompleted();
    }

    /**
     * 主Activity生命周期方法，用于管理SDK生命周期
     *
     * @param activity 主Activity
     * @see Activity#onCreate(Bundle, PersistableBundle)
     */
    public static void onMainActivityCreate(Activity activity) {
        // Only this lifecycle hook checks its argument; the other lifecycle forwards below pass
        // their values through unchecked and without a main-thread assertion.
        Objects.requireNonNull(activity, "activity is null.");
        getImpl().onMainActivityCreate(activity);
    }

    /**
     * 主Activity生命周期方法，用于管理SDK生命周期
     *
     * @see Activity#onDestroy()
     */
    public static void onMainActivityDestroy() {
        getImpl().onMainActivityDestroy();
    }

    /**
     * 主Activity生命周期方法，用于管理SDK生命周期
     *
     * @param intent 意图
     * @see Activity#onNewIntent(Intent)
     */
    public static void onMainActivityNewIntent(Intent intent) {
        // The intent is forwarded as given, null included.
        getImpl().onMainActivityNewIntent(intent);
    }

    /**
     * 主Activity生命周期方法，用于管理SDK生命周期
     *
     * @see Activity#onPause()
     */
    public static void onMainActivityPause() {
        getImpl().onMainActivityPause();
    }

    /**
     * 主Activity生命周期方法，用于管理SDK生命周期
     *
     * @see Activity#onRestart()
     */
    public static void onMainActivityRestart() {
        getImpl().onMainActivityRestart();
    }

    /**
     * 主Activity生命周期方法，用于管理SDK生命周期
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        意图
     * @see Activity#onActivityResult(int, int, Intent)
     */
    public static void onMainActivityResult(int requestCode, int resultCode, Intent data) {
        getImpl().onMainActivityResult(requestCode, resultCode, data);
    }

    /**
     * 主Activity生命周期方法，用于管理SDK生命周期
     *
     * @see Activity#onResume()
     */
    public static void onMainActivityResume() {
        getImpl().onMainActivityResume();
    }

    /**
     * 主Activity生命周期方法，用于管理SDK生命周期
     *
     * @see Activity#onStop()
     */
    public static void onMainActivityStop() {
        getImpl().onMainActivityStop();
    }

    /**
     * 主Activity生命周期方法，用于管理SDK生命周期
     *
     * @param requestCode  请求码
     * @param permissions  权限
     * @param grantResults 授权结果
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions,
                                                  int[] grantResults) {
        // Both arrays are passed to the delegate unchanged.
        getImpl().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 注册SDK事件接收者。
     *
     * @param receiver 事件接收者
     */
    public static void registerEventsReceiver(EventsReceiver receiver) {
        ThreadUtils.assertMainThread("registerEventsReceiver");
        // Receivers are stored by EventDispatcher.INSTANCE, not by the delegate, so registering
        // does not go through getImpl().
        EventDispatcher.INSTANCE.addReceiver(receiver);
    }

    /**
     * 角色信息上报
     *
     * @param roleInfo 角色信息
     * @see RoleInfo
     */
    public static void reportRoleInfo(RoleInfo roleInfo) {
        ThreadUtils.assertMainThread("reportRoleInfo");
        getImpl().reportRoleInfo(roleInfo);
    }

    /**
     * 请求SDK所需要的权限。
     *
     * @param activity 主Activity
     */
    public static void requestPermissions(Activity activity) {
        // The thread assertion comes before the null check, so the calling thread is checked
        // first.
        ThreadUtils.assertMainThread("requestPermissions");
        Objects.requireNonNull(activity, "activity is null.");
        getImpl().requestPermissions(activity);
    }

    /**
     * 设置SDK日志是否激活
     *
     * @param enabled 是否激活
     */
    public static void setLogEnabled(boolean enabled) {
        // No main-thread assertion and no delegate here; the call only sets Logger's flag.
        Logger.setSLogEnabled(enabled);
    }
}
