/*
 * Plugin-facing listener told when the user logs out.
 */
package com.valmelor.fx.gamesdk.internal;

import com.valmelor.fx.gamesdk.internal.plugin.PluginApi;

@PluginApi
public interface LogoutAware {
    /**
     * 用户退出登录时会回调。
     */
    void onLogout();
}
