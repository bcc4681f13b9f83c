/*
 * Base for channel SDKs that log in and pay first through a channel and then through the FX host
 * fetched from ComponentRegistry. Login goes from launchLogin to the subclass hook
 * launchChannelLogin, then to callFxLogin, which turns the channel user into parameters and asks
 * the host for an FX login whose result is reported back to the host. Payment first asks the host
 * for an FX order and only then calls the subclass hook launchChannelPay with it. initialize
 * registers a DistributeHostImpl under the key that getHost reads, so calls that use the host
 * depend on it having run. A PlayDurationTracker is started on login success when
 * enablePlayDurationStats() allows it, and it is finished on either logout path.
 */
package com.valmelor.fx.gamesdk.internal.fx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.valmelor.fx.gamesdk.PayRequest;
import com.valmelor.fx.gamesdk.RoleInfo;
import com.valmelor.fx.gamesdk.UserInfo;
import com.valmelor.fx.gamesdk.internal.BaseGameSdk;
import com.valmelor.fx.gamesdk.internal.LoadCallback;
import com.valmelor.fx.gamesdk.internal.RoleInfoReporter;
import com.valmelor.fx.gamesdk.internal.component.ComponentRegistry;
import com.valmelor.fx.gamesdk.internal.component.DistributeHost;
import com.valmelor.fx.gamesdk.internal.http.HttpClients;
import com.valmelor.fx.gamesdk.internal.startup.AppInitializer;
import com.valmelor.fx.gamesdk.proguard.host.DistributeHostImpl;

import java.util.Map;

public abstract class FxGameSdkApi extends BaseGameSdk {

    /**
     * Receives every role report; reportRoleInfo bypasses the base implementation.
     */
    private final RoleInfoReporter roleReporter = new RoleInfoReporter();

    /**
     * Non-null only between a login success with stats enabled and the next logout or internal
     * logout.
     */
    private PlayDurationTracker mPlayDurationTracker;

    /**
     * Guards against overlapping channel logins; only the two callback methods in launchLogin
     * clear it.
     */
    private boolean loggingIn = false;

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    protected void callFxLogin(FxChannelUser params) {
        this.callFxLogin(params.toParams());
    }

    protected <T> T createExtraApiService(Class<T> serviceClass) {
        return HttpClients.INSTANCE.createFxService(serviceClass);
    }

    /**
     * Looks the host up on every call instead of caching it, and casts whatever is registered
     * under COMPONENT_HOST to DistributeHost.
     */
    protected DistributeHost getHost() {
        ComponentRegistry registry = ComponentRegistry.getInstance();
        return (DistributeHost) registry.getComponent(ComponentRegistry.COMPONENT_HOST);
    }

    @Override
    public void handleExitGame() {
        super.handleExitGame();
    }

    @Override
    public void initialize(android.content.Context context) {
        super.initialize(context);

        DistributeHostImpl distributeHost = new DistributeHostImpl(this);

        ComponentRegistry registry = ComponentRegistry.getInstance();
        registry.registerComponent(ComponentRegistry.COMPONENT_HOST, distributeHost);
    }

    @Override
    public void launchLogin() {
        // A launchLogin call made while an earlier one is still pending is ignored. An override of
        // launchChannelLogin must therefore end by calling onSuccess or onFailure, or later logins
        // never start.
        if (this.loggingIn) {
            return;
        }
        this.loggingIn = true;

        this.launchChannelLogin(new LoadCallback<FxChannelUser>() {

            @Override
            public void onSuccess(FxChannelUser data) {
                // Cleared before callFxLogin, so the flag covers only the channel step and not the
                // FX login request.
                loggingIn = false;
                callFxLogin(data);
            }

            @Override
            public void onFailure(int errorCode, String message) {
                loggingIn = false;
                getHost().onLoginFailed();
            }

        });
    }

    /**
     * Hook for the channel's own login; the default does nothing and never calls cb.
     */
    protected void launchChannelLogin(LoadCallback<FxChannelUser> cb) {

    }

    @Override
    public void launchPay(PayRequest info) {
        // The channel payment starts only after the host returns an FX order. On failure only the
        // error code reaches onPayFailed; for example, code 3 gives "Order failure, error_code=3".
        this.getHost().startFxOrder(info, null, new LoadCallback<FxOrder>() {

            @Override
            public void onSuccess(FxOrder order) {
                launchChannelPay(info, order);
            }

            @Override
            public void onFailure(int errorCode, String message) {
                getHost().onPayFailed("Order failure, error_code=" + errorCode);
            }

        });
    }

    /**
     * Hook that receives the original request together with the order created for it; the default
     * does nothing.
     */
    protected void launchChannelPay(PayRequest info, FxOrder order) {

    }

    @Override
    public void launchRealnameAuth() {
        super.launchRealnameAuth();
    }

    @Override
    public void logout() {
        // The tracker is finished before the base logout and then cleared, so a repeated logout
        // does not finish it twice.
        if (this.mPlayDurationTracker != null) {
            this.mPlayDurationTracker.finish();
        }
        this.mPlayDurationTracker = null;

        super.logout();
    }

    @Override
    public void onEnterGameCompleted() {
        super.onEnterGameCompleted();
    }

    /**
     * Final, as are onInternalLogout, onLoginSuccess and onRealnameAuthSuccess, so channel
     * subclasses cannot change this handling.
     */
    @Override
    public final void onExitGame() {
        super.onExitGame();
    }

    @Override
    public final void onInternalLogout() {
        super.onInternalLogout();

        if (this.mPlayDurationTracker != null) {
            this.mPlayDurationTracker.finish();
        }
        this.mPlayDurationTracker = null;
    }

    @Override
    public final void onLoginSuccess(UserInfo info) {
        super.onLoginSuccess(info);

        // A tracker left over from an earlier login is finished before it is replaced.
        if (this.enablePlayDurationStats()) {
            if (this.mPlayDurationTracker != null) {
                this.mPlayDurationTracker.finish();
            }
            this.mPlayDurationTracker = new PlayDurationTracker();
            this.mPlayDurationTracker.start();
        }
    }

    @Override
    public void onMainActivityCreate(Activity activity) {
        super.onMainActivityCreate(activity);
    }

    @Override
    public void onMainActivityDestroy() {
        super.onMainActivityDestroy();
    }

    @Override
    public void onMainActivityNewIntent(Intent intent) {
        super.onMainActivityNewIntent(intent);
    }

    @Override
    public void onMainActivityPause() {
        super.onMainActivityPause();
    }

    @Override
    public void onMainActivityRestart() {
        super.onMainActivityRestart();
    }

    @Override
    public void onMainActivityResult(int requestCode, int resultCode, Intent data) {
        super.onMainActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onMainActivityResume() {
        super.onMainActivityResume();
    }

    @Override
    public void onMainActivityStop() {
        super.onMainActivityStop();
    }

    @Override
    public final void onRealnameAuthSuccess(int age, boolean dispatch) {
        super.onRealnameAuthSuccess(age, dispatch);
    }

    @Override
    protected void onRequestPermissionsFinished() {
        // Each call creates a fresh AppInitializer bound to getContext().
        AppInitializer initializer = new AppInitializer(this.getContext());
        initializer.start(true);
    }

    @Override
    public void reportRoleInfo(RoleInfo roleInfo) {
        // Goes straight to the reporter with true and skips the base implementation.
        this.roleReporter.reportRoleInfo(roleInfo, true);
    }

    protected void callFxLogin(Map<String, String> params) {
        // The FX user's uid and session id become the UserInfo passed to the host; on failure,
        // neither the error code nor the message is passed on.
        this.getHost().startFxLogin(params, new LoadCallback<FxUser>() {

            @Override
            public void onSuccess(FxUser fxUser) {
                UserInfo userInfo = new UserInfo(fxUser.getUid(), fxUser.getSessionId());
                getHost().onLoginSuccess(userInfo);
            }

            @Override
            public void onFailure(int errorCode, String message) {
                getHost().onLoginFailed();
            }

        });
    }

    /**
     * Off by default, so no PlayDurationTracker is created unless a subclass overrides this to
     * return true.
     */
    protected boolean enablePlayDurationStats() {
        return false;
    }

}
