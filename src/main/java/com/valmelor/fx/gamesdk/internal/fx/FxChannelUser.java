/*
 * Builds the login parameter map for an FX channel user. The builder gathers a user id, an access
 * token and extras, and toParams lays the id and token over the extras under fixed keys.
 */
package com.valmelor.fx.gamesdk.internal.fx;

import java.util.HashMap;
import java.util.Map;

public class FxChannelUser {

    private final String userId;
    private final String accessToken;
    private final Map<String, String> params = new HashMap<>();

    /**
     * Extras are copied, so later addExtra calls on the same builder do not reach this object.
     */
    private FxChannelUser(Build builder) {
        this.userId = builder.userId;
        this.accessToken = builder.accessToken;

        if (builder.extras != null) {
            this.params.putAll(builder.extras);
        }
    }

    /**
     * Returns the same internal map on every call, so changes a caller makes to it persist. A
     * non-null id or token replaces any extra with the same key; for example, extra issue_uid=a
     * with userId b yields issue_uid=b.
     */
    public Map<String, String> toParams() {
        if (userId != null) {
            params.put("issue_uid", userId);
        }

        if (accessToken != null) {
            params.put("issue_session", accessToken);
        }

        return params;
    }

    public static class Build {

        private String userId;
        private String accessToken;
        private Map<String, String> extras;

        public Build setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Build setAccessToken(String accessToken) {
            this.accessToken = accessToken;
            return this;
        }

        public Build addExtra(String name, String value) {
            if (extras == null) {
                extras = new HashMap<>();
            }

            extras.put(name, value);
            return this;
        }

        public FxChannelUser build() {
            return new FxChannelUser(this);
        }

    }

}
