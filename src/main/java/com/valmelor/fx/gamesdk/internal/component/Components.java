package com.valmelor.fx.gamesdk.internal.component;

import android.content.Context;

import com.valmelor.fx.gamesdk.PayRequest;
import com.valmelor.fx.gamesdk.internal.floater.Floater;

/**
 * All internal components.
 */

public interface Components {

    /**
     * Base component of sdk.
     */
    interface BaseComponent extends Component {
        /**
         * 启动实名认证
         */
        void launchRealnameAuth(Context context);

        /**
         * 启动退出确认
         */
        void launchExitGuide(Context context);
    }

    /**
     * This interface define the component login interface.
     */
    interface LoginComponent extends Component {
        /**
         * 启动登录
         */
        void launchLogin(Context context);
        /**
         * @return The implement of floater interface.
         */
        Floater newFloater();
    }

    /**
     * This interface define the component pay interface.
     */
    interface PayComponent extends Component {
        /**
         * 启动支付
         */
        void launchPay(Context context, PayRequest request);
    }

    /**
     * This interface define the component usercenter interface.
     */
    interface CenterComponent extends Component {
        /**
         * Opens the user center. getComponent returns null for an unregistered name, so callers
         * need to check the result.
         */
        void launchUserCenter(Context context);
    }
}
