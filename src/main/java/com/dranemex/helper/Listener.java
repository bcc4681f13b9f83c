/*
 * Groups the callback interfaces that the platform layer reports back through for exit, init,
 * login, logout, pay and install reporting. UserHandler implements the first five as anonymous
 * classes. InitListener also carries account-switch and logout events.
 */
package com.dranemex.helper;

import com.dranemex.game.sdk.KLoginResult;
import com.dranemex.game.sdk.KPayResult;

public class Listener {

    public interface ExitListener {
        void onShowLocalExit();

        void onExitSuccess();

        void onExitCancel();
    }

    /**
     * UserHandler reports both switch outcomes and a logout to KSDK as onLogout.
     */
    public interface InitListener {
        void onInitSuccess(String uid);

        void onInitFailed();

        void onSwitchAccountSuccess(String uid);

        void onSwitchAccountFailed(int code);

        void onLogoutSuccess();
    }

    public interface LoginListener {
        void onLoginSuccess(KLoginResult loginResult);

        void onloginFailed(int code);

        void onLoginCancel();
    }

    public interface LogoutListener {
        void onLogoutSuccess();
    }

    public interface PayListener {
        void onPaySuccess(KPayResult payResult);

        void onPayFailed();

        void onPayCancel();
    }

    public interface ReportInstallListener {


        void onReportSuccess();

        void onReportFailed();
    }
}
