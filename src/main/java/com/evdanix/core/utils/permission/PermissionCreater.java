/*
 * Holds the share, Sina-share, ifHardZX and ifShowDG flags plus an API environment string.
 * PermissionBuilder starts from the same defaults as these fields and collects chained setter
 * values. build() copies those values into a new instance, and initPermission stores it in a
 * static slot that getInstance reads. getInstance returns null until initPermission has been
 * called.
 */
package com.evdanix.core.utils.permission;

/**
 * 权限配置，通过 PermissionBuilder 构建后用 initPermission 设置为全局实例。
 */
public class PermissionCreater {
    public boolean if2share = true;
    public boolean ifHardZX = false;
    public boolean ifHasSinaShare = true;
    public String api_env = "release";
    public boolean ifShowDG = true;

    private static PermissionCreater instance;
    /**
     * Copies each builder value once, so later changes to the builder do not affect this instance.
     */
    public PermissionCreater(PermissionBuilder builder){
        this.ifHardZX = builder.ifHardZX;
        this.if2share = builder.if2share;
        this.ifHasSinaShare = builder.ifHasSinaShare;
        this.api_env = builder.api_env;
        this.ifShowDG = builder.ifShowDG;
    }

    public synchronized static PermissionCreater getInstance(){
        return instance;
    }

    /**
     * Replaces any previous global instance; the argument is stored as given, not copied.
     */
    public static void initPermission(PermissionCreater permission) {
        instance = permission;
    }

    public static class PermissionBuilder extends Builder {

        private  boolean if2share = true;
        private boolean ifHardZX = false;
        public boolean ifHasSinaShare = true;
        public String api_env = "release";
        public boolean ifShowDG = true;

        @Override
        public Builder setPermissionShare(boolean if2share) {
            this.if2share = if2share;
            return this;
        }

        @Override
        public Builder setPermissionHardZX(boolean ifHardZX) {
            this.ifHardZX = ifHardZX;
            return this;
        }

        @Override
        public Builder setPermissionSina(boolean ifHasSina) {
            this.ifHasSinaShare = ifHasSina;
            return this;
        }

        @Override
        public Builder setPermissionApi_env(String env) {
            this.api_env = env;
            return this;
        }

        @Override
        public Builder setPermissionIfShowDG(boolean ifShowDG) {
            this.ifShowDG = ifShowDG;
            return this;
        }

        @Override
        public PermissionCreater build() {
            // Each call produces a new, independent PermissionCreater, so one builder can build
            // several.
            return new PermissionCreater(this);
        }
    }
}
