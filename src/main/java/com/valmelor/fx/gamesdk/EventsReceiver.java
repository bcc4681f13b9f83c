package com.valmelor.fx.gamesdk;

/**
 * SDK事件接收者。
 *
 * @see KYGameFxSdk#registerEventsReceiver(EventsReceiver)
 */
public abstract class EventsReceiver {
    /**
     * 退出游戏事件
     *
     * @see KYGameFxSdk#handleExitGame()
     */
    public abstract void onExitGame();

    /**
     * 登录失败事件
     *
     * @see KYGameFxSdk#launchLogin()
     */
    public abstract void onLoginFailure();

    /**
     * 登录成功事件
     *
     * @param userInfo 用户信息
     * @see KYGameFxSdk#launchLogin()
     * @see UserInfo
     */
    public abstract void onLoginSuccess(UserInfo userInfo);

    /**
     * 登出事件
     *
     * @see KYGameFxSdk#logout()
     */
    public abstract void onLogout();

    /**
     * 支付失败事件
     *
     * @param errorMessage 错误消息
     * @see KYGameFxSdk#launchPay(PayRequest)
     */
    public abstract void onPayFailure(String errorMessage);

    /**
     * 支付成功事件
     *
     * @see KYGameFxSdk#launchPay(PayRequest)
     */
    public abstract void onPaySuccess();

    /**
     * 实名认证成功事件
     *
     * @param age 认证成功的人员的年龄
     * @see KYGameFxSdk#launchRealnameAuth()
     */
    public void onRealnameAuthSuccess(int age) {
    }
}
