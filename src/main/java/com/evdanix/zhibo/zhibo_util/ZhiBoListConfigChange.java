/*
 * Callbacks fired by ZhiBoListManager on sku, VIP or refresh changes.
 */
package com.evdanix.zhibo.zhibo_util;

public interface ZhiBoListConfigChange {

    void onSkuChanged(int newSkuId);

    void onVipStateChanged(boolean isVip);

    void zhiboUpdata();
}
