/*
 * Stand-in for the Gensee live/VOD SDK (com.gensee), which no registry serves: the VOD site. Asked for a
 * recording by its id (InitParam.getLiveId), it answers through its listener with the recording's
 * id to play and its detail, or with error 15 (no such recording) or -107 (no id).
 */
package com.gensee.vod;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.gensee.entity.InitParam;
import com.gensee.entity.VodObject;
import com.gensee.taskret.OnTaskRet;

public class VodSite {

    public interface OnVodListener {
        void onVodErr(int errCode);

        void onVodObject(String vodId);

        void onVodDetail(VodObject vodObject);
    }

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnVodListener listener;

    public VodSite(Context context) {
        this.context = context.getApplicationContext();
    }

    public static void init(Context context, final OnTaskRet onTaskRet) {
        if (onTaskRet != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    onTaskRet.onTaskRet(true, 0, "");
                }
            });
        }
    }

    public void setVodListener(OnVodListener listener) {
        this.listener = listener;
    }

    public void getVodObject(final InitParam initParam) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (initParam == null || initParam.getLiveId() == null || initParam.getLiveId().isEmpty()) {
                    listener.onVodErr(-107);
                    return;
                }
                VodSeed seed = VodSeed.find(context, initParam.getLiveId());
                if (seed == null) {
                    listener.onVodErr(15);
                    return;
                }
                listener.onVodObject(seed.vodId);
                listener.onVodDetail(new VodObject(seed.vodId, seed.subject, seed.duration));
            }
        });
    }
}
