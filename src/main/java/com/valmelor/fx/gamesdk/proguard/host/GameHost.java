/*
 * Host callbacks: they supply the context and main activity, and receive login, internal logout,
 * real-name age and exit events.
 */
package com.valmelor.fx.gamesdk.proguard.host;

import android.app.Activity;
import android.content.Context;

import com.valmelor.fx.gamesdk.UserInfo;

public interface GameHost {
    void onLoginSuccess(UserInfo userInfo);

    Context getContext();

    Activity getMainActivity();

    void onInternalLogout();

    void onRealnameAuthSuccess(int age, boolean dispatch);

    void onExitGame();
}
