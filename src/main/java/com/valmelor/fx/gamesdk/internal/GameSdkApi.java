/*
 * Contract each channel implementation fulfils: setup through attachBaseContext and initialize,
 * user actions such as login, pay, real-name auth, logout and exit, and forwarding of the main
 * activity's lifecycle and permission results, so the channel SDK can react to them.
 */
package com.valmelor.fx.gamesdk.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.valmelor.fx.gamesdk.PayRequest;
import com.valmelor.fx.gamesdk.RoleInfo;
import com.valmelor.fx.gamesdk.UserInfo;

/**
 * SDK 功能接口，用于完成渠道 SDK 的初始化，登录，支付等具体操作
 */

public interface GameSdkApi {

    /**
     * Factory that creates a channel api.
     */
    interface Factory {
        /**
         * Builds the channel api from the application context.
         */
        GameSdkApi create(Context application);
    }

    void attachBaseContext(Context base);

    void initialize(Context context);

    void handleExitGame();

    /**
     * Get the current login user.
     */
    UserInfo getLoginUser();

    /**
     * Launch login procedure.
     */
    void launchLogin();

    /**
     * 调用渠道支付
     * @param payRequest 支付信息
     */
    void launchPay(PayRequest payRequest);

    void launchRealnameAuth();

    void requestPermissions(Activity activity);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onRequestPrivacyPolicyResult(boolean result);

    void onEnterGameCompleted();

    void logout();

    void reportRoleInfo(RoleInfo role);

    /**
     * Receives the main activity when it is created; UCSdkApiImpl starts its SDK here.
     */
    void onMainActivityCreate(Activity mainActivity);

    void onMainActivityResult(int requestCode, int resultCode, Intent data);

    void onMainActivityNewIntent(Intent intent);

    void onMainActivityPause();

    void onMainActivityResume();

    void onMainActivityRestart();

    void onMainActivityStop();

    void onMainActivityDestroy();
}
