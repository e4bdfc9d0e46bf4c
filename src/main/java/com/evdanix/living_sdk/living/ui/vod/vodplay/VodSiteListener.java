/*
 * Adapts the VOD site's listener to VodSiteCallBack, passing each of its three callbacks on
 * unchanged.
 */
package com.evdanix.living_sdk.living.ui.vod.vodplay;

import com.gensee.entity.VodObject;
import com.gensee.vod.VodSite;

/** Hands the VOD site's answers to the replay player. */
public class VodSiteListener implements VodSite.OnVodListener {
    /**
     * The only receiver of every callback, fixed at construction.
     */
    private final VodPlayContract.VodSiteCallBack callBack;

    public VodSiteListener(VodPlayContract.VodSiteCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onVodErr(int errCode) {
        callBack.vodOnVodErr(errCode);
    }

    @Override
    public void onVodObject(String vodId) {
        // The site's vod id arrives in the callback's webcast parameter.
        callBack.vodOnVodObject(vodId);
    }

    @Override
    public void onVodDetail(VodObject vodObject) {
        callBack.vodOnVodDetail(vodObject);
    }
}
