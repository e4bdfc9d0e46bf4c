/*
 * Stand-in for the maker's points shop (com.evdanix.module_frame.integral), a billing service that
 * is not rebuilt: it sells no membership for points here, so the pages offer their own VIP notice.
 */
package com.evdanix.module_frame.integral;

public class IntegralAExportHelper {

    private static final IntegralAExportHelper INSTANCE = new IntegralAExportHelper();

    public static IntegralAExportHelper getInstance() {
        return INSTANCE;
    }

    /** The membership of that sku on sale for points now: none. */
    public void getVipBySkuAndTime(int skuType, IntegralExportCallback callback) {
        callback.onSuccess(null);
    }
}
