/*
 * Stand-in for the maker's points shop (com.evdanix.module_frame.integral), a billing service that
 * is not rebuilt: told what the shop sells.
 */
package com.evdanix.module_frame.integral;

public interface IntegralExportCallback {

    void onSuccess(IntegralVipSkuEntity entity);

    void onError(Throwable throwable);

    void onException(int code);
}
