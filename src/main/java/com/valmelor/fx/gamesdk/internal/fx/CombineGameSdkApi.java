/*
 * Holds one PluginSdkHost that always exists, and one FxGameSdkApi that subclasses may supply
 * through newFxGameSdkApiImpl. Because the FX side may be missing, every call forwarded to it is
 * null-checked. Routed calls ask switchedToValmeLorImpl() again on each call, so a change in its
 * answer takes effect on the next call. Methods such as attachBaseContext, initialize, logout and
 * onLoginSuccess run the BaseGameSdk behaviour first and only then forward; the remaining methods
 * do not call super at all. initialize sets up both delegates before it registers a
 * FloatingHostImpl under COMPONENT_HOST, so that registration comes after the one
 * FxGameSdkApi.initialize makes under the same key.
 */
package com.valmelor.fx.gamesdk.internal.fx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.valmelor.fx.gamesdk.PayRequest;
import com.valmelor.fx.gamesdk.RoleInfo;
import com.valmelor.fx.gamesdk.UserInfo;
import com.valmelor.fx.gamesdk.internal.BaseGameSdk;
import com.valmelor.fx.gamesdk.internal.GameSdkApi;
import com.valmelor.fx.gamesdk.internal.component.ComponentRegistry;
import com.valmelor.fx.gamesdk.internal.plugin.PluginSdkHost;
import com.valmelor.fx.gamesdk.proguard.floatinghost.FloatingHostImpl;

/**
 * Sends each SDK call to a PluginSdkHost and, if one is supplied, a FxGameSdkApi. Login, pay,
 * realname auth, logout, exit, privacy and role reports go to only one of them, chosen by
 * switchedToValmeLorImpl(). Lifecycle and permission callbacks go to both, the plugin host first.
 */
public abstract class CombineGameSdkApi extends BaseGameSdk {

    private static final String TAG = "CombineGameSdkApi";

    /**
     * Always present, unlike the FX delegate. It receives every broadcast callback first, and
     * initialize also hands it to FloatingHostImpl.
     */
    private final PluginSdkHost mValmeLorGameSdkApiImpl = new PluginSdkHost();
    /**
     * Set once in the constructor from newFxGameSdkApiImpl() and may be null; when it is null,
     * routed calls that select the FX side do nothing.
     */
    private final FxGameSdkApi mFxGameSdkApiImpl;

    /**
     * newFxGameSdkApiImpl() runs here, before a subclass's own field initializers and constructor
     * body have run, so an override must not rely on that subclass's instance fields.
     */
    public CombineGameSdkApi() {
        this.mFxGameSdkApiImpl = this.newFxGameSdkApiImpl();
    }

    @Override
    public void attachBaseContext(Context base) {
        // The base SDK gets the context before either delegate receives it.
        super.attachBaseContext(base);

        mValmeLorGameSdkApiImpl.attachBaseContext(base);

        if (this.mFxGameSdkApiImpl != null) {
            this.mFxGameSdkApiImpl.attachBaseContext(base);
        }
    }

    /**
     * Returns null when no FX implementation was supplied.
     */
    protected GameSdkApi getFxGameSdkApiImpl() {
        return this.mFxGameSdkApiImpl;
    }

    protected GameSdkApi getValmeLorGameSdkApiImpl() {
        return this.mValmeLorGameSdkApiImpl;
    }

    @Override
    public void handleExitGame() {
        if (this.switchedToValmeLorImpl()) {
            this.mValmeLorGameSdkApiImpl.handleExitGame();
        } else if (this.mFxGameSdkApiImpl != null) {
            this.mFxGameSdkApiImpl.handleExitGame();
        }
    }

    @Override
    public void initialize(Context context) {
        super.initialize(context);

        mValmeLorGameSdkApiImpl.initialize(context);

        if (this.mFxGameSdkApiImpl != null) {
            this.mFxGameSdkApiImpl.initialize(context);
        }

        // The host wraps the plugin delegate and this combined SDK. It is registered only after
        // both delegates' initialize calls, so it follows the registration FxGameSdkApi.initialize
        // makes under COMPONENT_HOST.
        FloatingHostImpl floatingHost = new FloatingHostImpl(mValmeLorGameSdkApiImpl, this);
        ComponentRegistry registry = ComponentRegistry.getInstance();
        registry.registerComponent(ComponentRegistry.COMPONENT_HOST, floatingHost);
    }

    @Override
    public void launchLogin() {
        if (this.switchedToValmeLorImpl()) {
            this.mValmeLorGameSdkApiImpl.launchLogin();
        } else if (this.mFxGameSdkApiImpl != null) {
            this.mFxGameSdkApiImpl.launchLogin();
        }
    }

    @Override
    public void launchPay(PayRequest pay) {
        if (this.switchedToValmeLorImpl()) {
            this.mValmeLorGameSdkApiImpl.launchPay(pay);
        } else if (this.mFxGameSdkApiImpl != null) {
            this.mFxGameSdkApiImpl.launchPay(pay);
        }
    }

    @Override
    public void launchRealnameAuth() {
        if (this.switchedToValmeLorImpl()) {
            this.mValmeLorGameSdkApiImpl.launchRealnameAuth();
        } else if (this.mFxGameSdkApiImpl != null) {
            this.mFxGameSdkApiImpl.launchRealnameAuth();
        }
    }

    @Override
    public void logout() {
        // Base logout state is updated before the selected delegate logs out.
        super.logout();

        if (this.switchedToValmeLorImpl()) {
            this.mValmeLorGameSdkApiImpl.logout();
        } else if (this.mFxGameSdkApiImpl != null) {
            this.mFxGameSdkApiImpl.logout();
        }
    }

    @Override
    public void onEnterGameCompleted() {
        // Broadcast to both delegates, the plugin host first, and not passed to the base
        // implementation.
        mValmeLorGameSdkApiImpl.onEnterGameCompleted();

        if (this.mFxGameSdkApiImpl != null) {
            mFxGameSdkApiImpl.onEnterGameCompleted();
        }
    }

    @Override
    public void onExitGame() {
        if (this.switchedToValmeLorImpl()) {
            this.mValmeLorGameSdkApiImpl.onExitGame();
        } else if (this.mFxGameSdkApiImpl != null) {
            this.mFxGameSdkApiImpl.onExitGame();
        }
    }

    @Override
    public void onInternalLogout() {
        super.onInternalLogout();

        if (this.switchedToValmeLorImpl()) {
            this.mValmeLorGameSdkApiImpl.onInternalLogout();
        } else if (this.mFxGameSdkApiImpl != null) {
            this.mFxGameSdkApiImpl.onInternalLogout();
        }
    }

    @Override
    public void onLoginSuccess(UserInfo info) {
        super.onLoginSuccess(info);

        if (this.switchedToValmeLorImpl()) {
            this.mValmeLorGameSdkApiImpl.onLoginSuccess(info);
        } else if (this.mFxGameSdkApiImpl != null) {
            this.mFxGameSdkApiImpl.onLoginSuccess(info);
        }
    }

    @Override
    public void onMainActivityCreate(Activity activity) {
        super.onMainActivityCreate(activity);

        mValmeLorGameSdkApiImpl.onMainActivityCreate(activity);

        if (this.mFxGameSdkApiImpl != null) {
            mFxGameSdkApiImpl.onMainActivityCreate(activity);
        }
    }

    @Override
    public void onMainActivityDestroy() {
        mValmeLorGameSdkApiImpl.onMainActivityDestroy();

        if (this.mFxGameSdkApiImpl != null) {
            mFxGameSdkApiImpl.onMainActivityDestroy();
        }
    }

    @Override
    public void onMainActivityNewIntent(Intent intent) {
        super.onMainActivityNewIntent(intent);

        mValmeLorGameSdkApiImpl.onMainActivityNewIntent(intent);

        if (this.mFxGameSdkApiImpl != null) {
            mFxGameSdkApiImpl.onMainActivityNewIntent(intent);
        }
    }

    @Override
    public void onMainActivityPause() {
        mValmeLorGameSdkApiImpl.onMainActivityPause();

        if (this.mFxGameSdkApiImpl != null) {
            mFxGameSdkApiImpl.onMainActivityPause();
        }
    }

    @Override
    public void onMainActivityRestart() {
        mValmeLorGameSdkApiImpl.onMainActivityRestart();

        if (this.mFxGameSdkApiImpl != null) {
            mFxGameSdkApiImpl.onMainActivityRestart();
        }
    }

    @Override
    public void onMainActivityResult(int requestCode, int resultCode, Intent data) {
        mValmeLorGameSdkApiImpl.onMainActivityResult(requestCode, resultCode, data);

        if (this.mFxGameSdkApiImpl != null) {
            mFxGameSdkApiImpl.onMainActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onMainActivityResume() {
        mValmeLorGameSdkApiImpl.onMainActivityResume();

        if (this.mFxGameSdkApiImpl != null) {
            mFxGameSdkApiImpl.onMainActivityResume();
        }
    }

    @Override
    public void onMainActivityStop() {
        mValmeLorGameSdkApiImpl.onMainActivityStop();

        if (this.mFxGameSdkApiImpl != null) {
            mFxGameSdkApiImpl.onMainActivityStop();
        }
    }

    @Override
    public void onRealnameAuthSuccess(int age, boolean dispatch) {
        // Realname auth is launched on one delegate only, but its success goes to the base
        // implementation and then to both delegates, so each side receives the age.
        super.onRealnameAuthSuccess(age, dispatch);

        mValmeLorGameSdkApiImpl.onRealnameAuthSuccess(age, dispatch);

        if (this.mFxGameSdkApiImpl != null) {
            mFxGameSdkApiImpl.onRealnameAuthSuccess(age, dispatch);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        mValmeLorGameSdkApiImpl.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (this.mFxGameSdkApiImpl != null) {
            mFxGameSdkApiImpl.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onRequestPrivacyPolicyResult(boolean agree) {
        if (this.switchedToValmeLorImpl()) {
            this.mValmeLorGameSdkApiImpl.onRequestPrivacyPolicyResult(agree);
        } else if (this.mFxGameSdkApiImpl != null) {
            this.mFxGameSdkApiImpl.onRequestPrivacyPolicyResult(agree);
        }
    }

    @Override
    public void reportRoleInfo(RoleInfo roleInfo) {
        if (this.switchedToValmeLorImpl()) {
            this.mValmeLorGameSdkApiImpl.reportRoleInfo(roleInfo);
        } else if (this.mFxGameSdkApiImpl != null) {
            this.mFxGameSdkApiImpl.reportRoleInfo(roleInfo);
        }
    }

    @Override
    public void requestPermissions(Activity activity) {
        super.requestPermissions(activity);

        mValmeLorGameSdkApiImpl.requestPermissions(activity);

        if (this.mFxGameSdkApiImpl != null) {
            mFxGameSdkApiImpl.requestPermissions(activity);
        }
    }

    /**
     * Consulted on every routed call: true sends the call to the plugin host, false sends it to
     * the FX delegate when one exists.
     */
    protected abstract boolean switchedToValmeLorImpl();

    /**
     * With this default, routed calls go nowhere whenever switchedToValmeLorImpl() returns false.
     * Subclasses override it to supply the FX path, and the override runs during construction.
     */
    protected FxGameSdkApi newFxGameSdkApiImpl() {
        return null;
    }

}
