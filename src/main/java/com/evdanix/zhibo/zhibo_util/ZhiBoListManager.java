/*
 * Holds the current sku, VIP flag, app type and user id, and pushes sku and VIP changes to
 * registered observers. Each observer is added once, under the instance lock. setSku and setVip
 * notify only when the value really differs, and notifyUpdata asks every observer for a plain
 * refresh.
 */
package com.evdanix.zhibo.zhibo_util;

import java.util.ArrayList;
import java.util.List;

public class ZhiBoListManager {
    private int mSku = 0;
    private boolean isVip = false;
    private int mAppType = 0;
    //userId
    private int mUserId = 0;

    List<ZhiBoListConfigChange> observers = new ArrayList<>();

    public void registerZhiBoManager(ZhiBoListConfigChange mZhiBoListConfigChange) {
        if (mZhiBoListConfigChange == null) {
            throw new NullPointerException("mZhiBoListConfigChange == null");
        }
        synchronized (this) {
            // contains uses equals, so registering the same observer twice keeps one entry and it
            // is notified once.
            if (!observers.contains(mZhiBoListConfigChange))
                observers.add(mZhiBoListConfigChange);
        }
    }

    public synchronized void unregisterZhiBoManager(ZhiBoListConfigChange mZhiBoListConfigChange) {
        observers.remove(mZhiBoListConfigChange);
    }


    public int getSku() {
        return mSku;
    }

    public void setSku(int sku) {
        // Observers run before mSku is assigned, so a getSku call inside onSkuChanged still
        // returns the old value.
        if (mSku != sku) {
            notifySku(sku);
        }
        this.mSku = sku;
    }

    public boolean isVip() {
        return isVip;
    }

    public void setVip(boolean vip) {
        // XOR is true only when the flags differ: false ^ true notifies, true ^ true does not.
        if (this.isVip ^ vip) {
            notifyVipState(vip);
        }
        isVip = vip;
    }

    public int getAppType() {
        return mAppType;
    }

    public void setAppType(int appType) {
        this.mAppType = appType;
    }

    public int getUserId() {
        return mUserId;
    }

    public void setUserId(int userId) {
        this.mUserId = userId;
    }

    private void notifyVipState(boolean isVip) {
        for (ZhiBoListConfigChange o : observers) {
            if (o != null) {
                o.onVipStateChanged(isVip);
            }
        }
    }

    private void notifySku(int sku) {
        for (ZhiBoListConfigChange o : observers) {
            if (o != null) {
                o.onSkuChanged(sku);
            }
        }
    }

    public void notifyUpdata() {
        for (ZhiBoListConfigChange o : observers) {
            if (o != null) {
                o.zhiboUpdata();
            }
        }
    }
}
