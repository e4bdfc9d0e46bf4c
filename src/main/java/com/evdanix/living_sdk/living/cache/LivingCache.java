package com.evdanix.living_sdk.living.cache;

/** The user and VIP state the host app hands to the class player. */
public class LivingCache {
    private static final LivingCache instance = new LivingCache();
    private UserCache userCache;
    private boolean vip;

    public static LivingCache getInstance() {
        return instance;
    }

    public UserCache getUserCache() { return userCache; }
    public void setUserCache(UserCache userCache) { this.userCache = userCache; }
    public boolean isVip() { return vip; }
    public void setVip(boolean vip) { this.vip = vip; }
}
