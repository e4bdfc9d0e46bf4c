/*
 * Fetches key/value parameters for this app from the server, stores them in preferences through
 * PrefUtils and hands them to an optional listener. updateOnlineConfig reads the appType meta-data
 * and requests the list only once INTERVAL_TIME has passed since the last save. On success,
 * saveData clears the preferences, records the save time and writes every pair. getConfigParams
 * later reads single values back from those preferences. Failure, an empty list or an exception
 * gives the listener an empty map, and a skipped fetch calls it not at all.
 */
package com.evdanix.onlineconfig.api;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.evdanix.onlineconfig.bean.ParamListBean;
import com.evdanix.onlineconfig.retrofit.BaseModle;
import com.evdanix.onlineconfig.retrofit.RetrofitUtil;
import com.evdanix.onlineconfig.retrofit.SimpleCallback;
import com.evdanix.onlineconfig.utils.PrefUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class OnlineConfigAgent {

    private static OnlineConfigAgent onlineConfigAgent = null;

    private OnlineConfigAgent() {
    }

    /**
     * Lazy singleton; the agent itself holds no state, as everything lives in preferences.
     */
    public synchronized static OnlineConfigAgent getInstance() {
        if (null == onlineConfigAgent) {
            onlineConfigAgent = new OnlineConfigAgent();
        }
        return onlineConfigAgent;
    }

    private void dataReceived(OnlineConfigListener listener, Map<String,String> map) {
        if (null != listener)
            listener.onDataReceived(map);
    }

    public void updateOnlineConfig(final Context context) {
        updateOnlineConfig(context, null);
    }

    public void updateOnlineConfig(final Context context, final OnlineConfigListener l) {
        try {
            final OnlineConfigListener listener = l;
            // With no earlier save this is 0, so the difference is the whole epoch time and the
            // first call fetches. Example: INTERVAL_TIME 60000 and a save 30000 ms ago gives 30000
            // < 60000, so nothing is fetched and the listener is not called.
            long lastTime = PrefUtils.getLong(context, Constants.LAST_TIME, 0L);
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastTime >= Constants.INTERVAL_TIME) {
                ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                // A missing meta-data block makes metaData null; the exception lands in the outer
                // catch and yields an empty map.
                int appType = info.metaData.getInt("appType");
                Call<BaseModle<List<ParamListBean>>> call = RetrofitUtil.getService().getParamList(appType, Constants.Android);
                call.enqueue(new SimpleCallback<BaseModle<List<ParamListBean>>>() {
                    @Override
                    public void Response(Call<BaseModle<List<ParamListBean>>> call, Response<BaseModle<List<ParamListBean>>> response) {
                        // SimpleCallback only gets here when the body is non-null and its state is
                        // 0, so body() needs no null check.
                        if (response.body().getResInfo() != null && response.body().getResInfo().size() > 0) {
                            Map<String, String> map = saveData(response.body().getResInfo(), context.getApplicationContext());
                            dataReceived(listener, map);
                        } else {
                            dataReceived(listener, new HashMap<String, String>());
                        }
                    }

                    @Override
                    public void Failure(Call<BaseModle<List<ParamListBean>>> call, Throwable t) {
                        dataReceived(listener, new HashMap<String, String>());
                    }
                });
            }
        } catch (Exception e) {
            // This catches only errors raised before the request is queued. Exceptions inside the
            // callbacks happen later, outside this try.
            dataReceived(l, new HashMap<String, String>());
        }
    }

    public String getConfigParams(Context context, String key) {
        // Returns "" for any key that was never received.
        String str = PrefUtils.getString(context, key, "");
        return str;
    }

    private Map<String,String> saveData(List<ParamListBean> dataBean, Context context) {
        // The clear runs first and the timestamp and pairs are written after it, so nothing
        // written here is lost to it.
        PrefUtils.clear(context);
        PrefUtils.putLong(context, Constants.LAST_TIME, System.currentTimeMillis());
        Map<String,String> map = new HashMap<>();
        for (ParamListBean bean : dataBean) {
            // For duplicate keys the later entry wins in both the map and the preferences.
            map.put(bean.getParamKey(), bean.getParamValue());
            PrefUtils.putString(context, bean.getParamKey(), bean.getParamValue());
        }
        return map;
    }

    /**
     * Receives the freshly saved pairs, or an empty map on any failure.
     */
    public interface OnlineConfigListener {
        void onDataReceived(Map<String,String> map);
    }
}
