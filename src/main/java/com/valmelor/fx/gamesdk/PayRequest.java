package com.valmelor.fx.gamesdk;

import com.valmelor.fx.gamesdk.internal.plugin.PluginApi;

/**
 * 支付请求。用于 {@link KYGameFxSdk#launchPay(PayRequest)}
 *
 * @see KYGameFxSdk#launchPay(PayRequest)
 */
@PluginApi
public final class PayRequest {

    /**
     * Only amount is required and fixed at construction. If never set, buyNum and roleLevel are 1,
     * vipGrade and virtualCurrencyAmount are 0, and every String field is null.
     */
    public static class Builder {

        /**
         * 支付金额
         */
        private final int amount;

        /**
         * CP订单号
         */
        private String orderId;

        /**
         * 商品ID
         */
        private String productId;

        /**
         * 商品名称
         */
        private String productName;

        /**
         * 商品描述
         */
        private String productDesc;

        /**
         * 购买数量
         */
        private int buyNum = 1;

        /**
         * 虚拟币数量
         */
        private int virtualCurrencyAmount = 0;

        /**
         * 游戏服ID
         */
        private String serverId;

        /**
         * 游戏服名称
         */
        private String serverName;

        /**
         * 游戏角色ID
         */
        private String roleId;

        /**
         * 游戏角色名
         */
        private String roleName;

        /**
         * 游戏角色等级
         */
        private int roleLevel = 1;

        /**
         * VIP等级。没有时传0。
         */
        private int vipGrade = 0;

        /**
         * 支付回调地址
         */
        private String payNotifyUrl;

        /**
         * cp自定义数据
         */
        private String payload;

        /**
         * Amount is stored unchecked, so zero or negative values pass through to the built
         * request.
         */
        public Builder(int amount) {
            this.amount = amount;
        }

        /**
         * Copies the builder's current values into a new PayRequest. Calling a setter afterwards
         * leaves requests already built unchanged, so one builder can produce several requests.
         */
        public PayRequest build() {
            return new PayRequest(this);
        }

        /**
         * 用户购买的商品数量
         *
         * @param buyNum 商品数量
         * @return Builder
         * @deprecated 废弃，不要使用
         */
        @Deprecated
        public Builder setBuyNum(int buyNum) {
            // Although deprecated, the value is still copied into the request and returned by
            // getBuyNum. It stays 1 when never set.
            this.buyNum = buyNum;
            return this;
        }

        /**
         * 设置CP订单号
         *
         * @param orderId 订单号
         * @return Builder
         */
        public Builder setOrderId(String orderId) {
            this.orderId = orderId;
            return this;
        }

        /**
         * 设置购买结果回调的地址
         *
         * @param payNotifyUrl 购买结果回调的地址
         * @return Builder
         */
        public Builder setPayNotifyUrl(String payNotifyUrl) {
            this.payNotifyUrl = payNotifyUrl;
            return this;
        }

        /**
         * 设置CP自定义数据
         *
         * @param payload cp自定义数据
         * @return Builder
         */
        public Builder setPayload(String payload) {
            this.payload = payload;
            return this;
        }

        /**
         * 设置商品描述
         *
         * @param productDesc 商品描述
         * @return Builder
         */
        public Builder setProductDesc(String productDesc) {
            this.productDesc = productDesc;
            return this;
        }

        /**
         * 设置商品标识
         *
         * @param productId 商品标识
         * @return Builder
         */
        public Builder setProductId(String productId) {
            this.productId = productId;
            return this;
        }

        /**
         * 设置商品名称
         *
         * @param productName 商品名称
         * @return Builder
         */
        public Builder setProductName(String productName) {
            this.productName = productName;
            return this;
        }

        /**
         * 设置角色ID
         *
         * @param roleId 角色ID
         * @return Builder
         */
        public Builder setRoleId(String roleId) {
            this.roleId = roleId;
            return this;
        }

        /**
         * 设置角色等级
         *
         * @param roleLevel 角色等级
         * @return Builder
         */
        public Builder setRoleLevel(int roleLevel) {
            this.roleLevel = roleLevel;
            return this;
        }

        /**
         * 设置角色名称
         *
         * @param roleName 角色名称
         * @return Builder
         */
        public Builder setRoleName(String roleName) {
            this.roleName = roleName;
            return this;
        }

        /**
         * 设置服务器标识
         *
         * @param serverId 服务器标识
         * @return Builder
         */
        public Builder setServerId(String serverId) {
            this.serverId = serverId;
            return this;
        }

        /**
         * 设置服务器名称
         *
         * @param serverName 服务器名称
         * @return Builder
         */
        public Builder setServerName(String serverName) {
            this.serverName = serverName;
            return this;
        }

        /**
         * 设置VIP等级
         *
         * @param vipGrade VIP等级 (没有时传0)
         * @return Builder
         */
        public Builder setVipGrade(int vipGrade) {
            // Per the field comment, pass 0 when the role has no VIP level, which is also the
            // default.
            this.vipGrade = vipGrade;
            return this;
        }

        /**
         * 虚拟币数量
         *
         * @param virtualCurrencyAmount 虚拟币数量
         * @return Builder
         */
        public Builder setVirtualCurrencyAmount(int virtualCurrencyAmount) {
            // Stored unchecked, like the other int setters.
            this.virtualCurrencyAmount = virtualCurrencyAmount;
            return this;
        }

    }

    /**
     * All fields are final and PayRequest has no setters, so a built request never changes. String
     * getters return null for anything not set on the builder.
     */
    private final int amount;
    private final String orderId;
    private final String productId;
    private final String productName;
    private final String productDesc;
    private final int buyNum;
    private final int virtualCurrencyAmount;
    private final String serverId;
    private final String serverName;
    private final String roleId;
    private final String roleName;
    private final int roleLevel;
    private final int vipGrade;
    private final String payNotifyUrl;
    private final String payload;

    /**
     * Same value passed to the Builder constructor; it has no default.
     */
    public int getAmount() {
        return amount;
    }

    /**
     * 购买数量
     *
     * @return 购买数量
     * @see Builder#setBuyNum(int)
     */
    public int getBuyNum() {
        return buyNum;
    }

    /**
     * CP订单号
     *
     * @return CP订单号
     * @see Builder#setOrderId(String)
     */
    public String getOrderId() {
        return orderId;
    }

    /**
     * 支付回调地址
     *
     * @return 支付回调地址
     * @see Builder#setPayNotifyUrl(String)
     */
    public String getPayNotifyUrl() {
        return payNotifyUrl;
    }

    /**
     * CP自定义数据
     *
     * @return CP自定义数据
     * @see Builder#setPayload(String)
     */
    public String getPayload() {
        return payload;
    }

    /**
     * 商品描述
     *
     * @return 商品描述
     * @see Builder#setProductDesc(String)
     */
    public String getProductDesc() {
        return productDesc;
    }

    /**
     * 商品标识
     *
     * @return 商品标识
     * @see Builder#setProductId(String)
     */
    public String getProductId() {
        return productId;
    }

    /**
     * 商品名称
     *
     * @return 商品名称
     * @see Builder#setProductName(String)
     */
    public String getProductName() {
        return productName;
    }

    /**
     * 角色ID
     *
     * @return 角色ID
     * @see Builder#setRoleId(String)
     */
    public String getRoleId() {
        return roleId;
    }

    /**
     * 角色等级
     *
     * @return 角色等级
     * @see Builder#setRoleLevel(int)
     */
    public int getRoleLevel() {
        return roleLevel;
    }

    /**
     * 角色名称
     *
     * @return 角色名称
     * @see Builder#setRoleName(String)
     */
    public String getRoleName() {
        return roleName;
    }

    /**
     * 服务器标识
     *
     * @return 服务器标识
     * @see Builder#setServerId(String)
     */
    public String getServerId() {
        return serverId;
    }

    /**
     * 服务器名称
     *
     * @return 服务器名称
     * @see Builder#setServerName(String)
     */
    public String getServerName() {
        return serverName;
    }

    /**
     * VIP等级
     *
     * @return VIP等级
     * @see Builder#setVipGrade(int)
     */
    public int getVipGrade() {
        return vipGrade;
    }

    /**
     * 虚拟币数量
     *
     * @return 虚拟币数量
     * @see Builder#setVirtualCurrencyAmount(int)
     */
    public int getVirtualCurrencyAmount() {
        return virtualCurrencyAmount;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, so an unset one prints as 'null'. Integer
        // fields print their stored values, including defaults.
        return "PayRequest{"
                + "amount=" + amount
                + ", orderId='" + orderId + '\''
                + ", productId='" + productId + '\''
                + ", productName='" + productName + '\''
                + ", productDesc='" + productDesc + '\''
                + ", buyNum=" + buyNum
                + ", virtualCurrencyAmount=" + virtualCurrencyAmount
                + ", serverId='" + serverId + '\''
                + ", serverName='" + serverName + '\''
                + ", roleId='" + roleId + '\''
                + ", roleName='" + roleName + '\''
                + ", roleLevel='" + roleLevel + '\''
                + ", vipGrade=" + vipGrade
                + ", payNotifyUrl='" + payNotifyUrl + '\''
                + ", payload='" + payload + '\''
                + '}';
    }

    /**
     * Private, so Builder.build is the only way to create one. A new field must be added to the
     * Builder, copied here and, if wanted, added to toString.
     */
    private PayRequest(Builder builder) {
        this.amount = builder.amount;
        this.orderId = builder.orderId;
        this.productId = builder.productId;
        this.productName = builder.productName;
        this.productDesc = builder.productDesc;
        this.buyNum = builder.buyNum;
        this.virtualCurrencyAmount = builder.virtualCurrencyAmount;
        this.serverId = builder.serverId;
        this.serverName = builder.serverName;
        this.roleId = builder.roleId;
        this.roleName = builder.roleName;
        this.roleLevel = builder.roleLevel;
        this.vipGrade = builder.vipGrade;
        this.payNotifyUrl = builder.payNotifyUrl;
        this.payload = builder.payload;
    }
}
