/*
 * Immutable description of a player's role, paired with an event type, built through the nested
 * Builder and taken by KYGameFxSdk.reportRoleInfo. A Builder is created with the Event, and
 * optional fields are set by chained setters that each return the same Builder. build() copies the
 * current field values into a new RoleInfo that has only getters. The Event enum pairs each kind
 * of event with a fixed integer code, read through getValue().
 */
package com.valmelor.fx.gamesdk;

/**
 * 用户角色详情对象
 */
public final class RoleInfo {

    /**
     * 事件类型
     */
    public enum Event {
        /**
         * 创建角色
         */
        CREATE_ROLE(4),
        /**
         * 角色升级
         */
        LEVEL_UP(2),
        /**
         * 进入游戏
         */
        ENTER_GAME(1),
        /**
         * 进入副本
         */
        ENTER_INSTANCE_DUNGEON(3);

        /**
         * Codes do not follow declaration order: CREATE_ROLE is declared first, so its ordinal()
         * is 0 but its value is 4; use getValue(), not ordinal(), wherever the code matters.
         */
        private final int value;

        /**
         * Enum constructors are implicitly private; each constant supplies its code once here.
         */
        Event(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Mutable and not synchronized. One Builder can produce several RoleInfo objects, each a
     * snapshot of the fields at the moment build() is called.
     */
    public static class Builder {

        /**
         * The event is fixed when the Builder is created and has no setter; it is stored without a
         * null check.
         */
        private final Event event;

        /**
         * CP的用户UID
         */
        private String cpUid;

        /**
         * 角色ID
         */
        private String id;

        /**
         * 角色名称
         */
        private String name;

        /**
         * 角色等级
         */
        private int level = 1;

        /**
         * 服务器ID
         */
        private String serverId;

        /**
         * 服务器名称
         */
        private String serverName;

        /**
         * 角色VIP等级
         */
        private int vipGrade = 0;

        /**
         * 工会/帮派/联盟
         */
        private String union;

        /**
         * 玩家所持有的虚拟币总额
         */
        private int virtualCurrencyAmount = 0;

        /**
         * 角色创建时间
         */
        private int createdTime = 0;

        public Builder(Event event) {
            this.event = event;
        }

        /**
         * Each call creates a new RoleInfo, so later setter calls on this Builder do not change
         * objects already built.
         */
        public RoleInfo build() {
            return new RoleInfo(this);
        }

        /**
         * 设置CP的用户UID
         *
         * @param cpUid CP的用户UID
         * @return Builder
         */
        public Builder setCpUid(String cpUid) {
            // Setters only store the value and none validate, so null strings and zero or negative
            // numbers are accepted as given.
            this.cpUid = cpUid;
            return this;
        }

        /**
         * 设置角色创建时间
         *
         * @param createdTime 角色创建时间
         * @return Builder
         */
        public Builder setCreatedTime(int createdTime) {
            // createdTime is an int that stays 0 when never set; this class does not fix its unit.
            this.createdTime = createdTime;
            return this;
        }

        /**
         * 设置角色ID
         *
         * @param id 角色id
         * @return Builder
         */
        public Builder setId(String id) {
            this.id = id;
            return this;
        }

        /**
         * 设置角色等级
         *
         * @param level 角色等级
         * @return Builder
         */
        public Builder setLevel(int level) {
            // Overrides the default level of 1; calling it again replaces the earlier value.
            this.level = level;
            return this;
        }

        /**
         * 设置角色名字
         *
         * @param name 角色名字
         * @return Builder
         */
        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        /**
         * 设置服务器ID
         *
         * @param serverId 服务器ID
         * @return Builder
         */
        public Builder setServerId(String serverId) {
            this.serverId = serverId;
            return this;
        }

        /**
         * 设置服务端名字
         *
         * @param serverName 服务端名字
         * @return Builder
         */
        public Builder setServerName(String serverName) {
            this.serverName = serverName;
            return this;
        }

        /**
         * 工会/帮派/联盟
         *
         * @param union 工会/帮派/联盟
         * @return Builder
         */
        public Builder setUnion(String union) {
            this.union = union;
            return this;
        }

        /**
         * 设置角色VIP等级
         *
         * @param vipGrade 角色VIP等级
         * @return Builder
         */
        public Builder setVipGrade(int vipGrade) {
            this.vipGrade = vipGrade;
            return this;
        }

        /**
         * 玩家所持有的虚拟币总额
         *
         * @param virtualCurrencyAmount 虚拟币总额
         * @return Builder
         */
        public Builder setVirtualCurrencyAmount(int virtualCurrencyAmount) {
            this.virtualCurrencyAmount = virtualCurrencyAmount;
            return this;
        }
    }

    /**
     * All fields are final and set once in the private constructor, so a built RoleInfo cannot
     * change.
     */
    private final Event event;
    private final String cpUid;
    private final String id;
    private final String name;
    private final int level;
    private final String serverId;
    private final String serverName;
    private final int vipGrade;
    private final String union;
    private final int virtualCurrencyAmount;
    private final int createdTime;

    public String getCpUid() {
        return cpUid;
    }

    public int getCreatedTime() {
        return createdTime;
    }

    public Event getEvent() {
        return event;
    }

    public String getId() {
        return id;
    }

    public int getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getUnion() {
        return union;
    }

    public int getVipGrade() {
        return vipGrade;
    }

    public int getVirtualCurrencyAmount() {
        return virtualCurrencyAmount;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, so an unset field prints as name='null'.
        // Numbers and the event print bare, e.g. event=LEVEL_UP, level=1.
        return "RoleInfo{"
                + "event=" + event
                + ", cpUid='" + cpUid + '\''
                + ", id='" + id + '\''
                + ", name='" + name + '\''
                + ", level=" + level
                + ", serverId='" + serverId + '\''
                + ", serverName='" + serverName + '\''
                + ", vipGrade=" + vipGrade
                + ", union='" + union + '\''
                + ", virtualCurrencyAmount=" + virtualCurrencyAmount
                + '}';
    }

    /**
     * Private so that instances come only from Builder.build(); it reads the Builder's private
     * fields directly, which nesting allows.
     */
    private RoleInfo(Builder builder) {
        this.event = builder.event;
        this.cpUid = builder.cpUid;
        this.id = builder.id;
        this.name = builder.name;
        this.level = builder.level;
        this.serverId = builder.serverId;
        this.serverName = builder.serverName;
        this.vipGrade = builder.vipGrade;
        this.union = builder.union;
        this.virtualCurrencyAmount = builder.virtualCurrencyAmount;
        this.createdTime = builder.createdTime;
    }
}
