/*
 * Holds the user's identifiers, token and profile values, and is the type returned by
 * KYGameFxSdk.getLoginUser(). Identity fields are final, while the real-name flag and the age have
 * setters and can change after construction. The shorter constructors chain into the
 * eight-argument one and fill in defaults.
 */
package com.valmelor.fx.gamesdk;

import com.valmelor.fx.gamesdk.internal.plugin.PluginApi;

/**
 * 登录用户信息
 */

@PluginApi
public final class UserInfo {
    /**
     * 用户ID
     */
    private final String userId;
    /**
     * 用户Token
     */
    private final String accessToken;
    /**
     * 用户名称
     */
    private final String username;
    /**
     * 用户是否完成实名认证
     */
    private boolean isRealnameAuth;
    /**
     * 用户实名登记后的年龄
     */
    private int age;
    /**
     *  用户注册时间
     */
    private final int registerTime;
    /**
     * 渠道用户ID
     */
    private final String channelUserId;
    /**
     * 渠道用户的session id
     */
    private final String channelSessionId;



    /**
     * Chains with username null, real-name flag false, age 0 and registerTime 0; the next
     * constructor then sets both channel fields to null.
     */
    public UserInfo(String userId, String accessToken) {
        this(userId, accessToken, null, false, 0, 0);
    }

    public String getAccessToken() {
        return accessToken;
    }

    public int getAge() {
        return age;
    }

    public String getChannelSessionId() {
        return this.channelSessionId;
    }

    public String getChannelUserId() {
        return this.channelUserId;
    }

    public int getRegisterTime() {
        return registerTime;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * 获取用户名称，该功能已经废弃
     *
     * @return 用户名称
     * @deprecated 废弃
     */
    @Deprecated
    public String getUsername() {
        return username;
    }

    public boolean isRealnameAuth() {
        return isRealnameAuth;
    }

    /**
     * Mutates this instance in place, so every holder of the same UserInfo sees the new age.
     */
    public void setAge(int age) {
        this.age = age;
    }

    public void setRealnameAuth(boolean isRealnameAuth) {
        this.isRealnameAuth = isRealnameAuth;
    }

    /**
     * channelUserId and channelSessionId are left out of this string, and a null username prints
     * as username='null'.
     */
    @Override
    public String toString() {
        return "UserInfo{"
                + "userId='" + userId + '\''
                + ", accessToken='" + accessToken + '\''
                + ", username='" + username + '\''
                + ", isRealnameAuth=" + isRealnameAuth
                + ", age=" + age
                + ", registerTime=" + registerTime
                + '}';
    }

    /**
     * Passes null for both channel fields.
     */
    public UserInfo(String userId, String accessToken, String username, boolean isRealnameAuth,
                    int age, int registerTime) {
        this(userId, accessToken, username, isRealnameAuth, age, registerTime, null, null);
    }

    /**
     * Every other constructor ends here; values are stored as given, with no null or range checks.
     */
    public UserInfo(String userId, String accessToken, String username, boolean isRealnameAuth,
                    int age, int registerTime,String channelUserId,String channelSessionId) {
        this.userId = userId;
        this.accessToken = accessToken;
        this.username = username;
        this.isRealnameAuth = isRealnameAuth;
        this.age = age;
        this.registerTime = registerTime;
        this.channelUserId = channelUserId;
        this.channelSessionId = channelSessionId;
    }
}
