/*
 * Checks the server for a newer app version, on Wi-Fi only, caches the answer and offers an update
 * dialog. updateApp reads appType from meta-data, fetches the version and stores it as JSON in an
 * ACache named online_update. It then shows OnlineUpdateDialog when isUpdate reports the server
 * version as newer, and otherwise deletes the download folder. isUpdate(Context) and
 * showUpdateDialog(Context) work from that cached JSON, so they answer from the last successful
 * check without network. mCache is shared state set by updateApp, or lazily by getCacheVersion.
 */
package com.evdanix.onlineconfig.api;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.evdanix.onlineconfig.bean.VersionBean;
import com.evdanix.onlineconfig.retrofit.BaseModle;
import com.evdanix.onlineconfig.retrofit.RetrofitUtil;
import com.evdanix.onlineconfig.retrofit.SimpleCallback;
import com.evdanix.onlineconfig.utils.ACache;
import com.evdanix.onlineconfig.utils.OnlineConfigUtil;
import com.evdanix.onlineconfig.view.OnlineUpdateDialog;
import com.google.gson.Gson;

import java.io.File;

import retrofit2.Call;
import retrofit2.Response;

public class OnlineUpdateAgent {

    private static OnlineUpdateAgent onlineUpdateAgent = null;
    private ACache mCache;

    private OnlineUpdateAgent() {
    }

    public synchronized static OnlineUpdateAgent getInstance() {
        if (null == onlineUpdateAgent) {
            onlineUpdateAgent = new OnlineUpdateAgent();
        }
        return onlineUpdateAgent;
    }

    public void updateApp(final Context context) {
        int appType;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Missing meta-data or a missing package throws, and the method returns silently
            // without any request.
            appType = info.metaData.getInt("appType");
        } catch (Exception e) {
            return;
        }
        mCache = ACache.get(context, "online_update");
        // Without Wi-Fi nothing is fetched and the cache keeps the previous answer.
        if (OnlineConfigUtil.hasWifiConnection(context)) {
            Call<BaseModle<VersionBean>> call = RetrofitUtil.getService().getVersion(appType, Constants.Android);
            call.enqueue(new SimpleCallback<BaseModle<VersionBean>>() {
                @Override
                public void Response(Call<BaseModle<VersionBean>> call, Response<BaseModle<VersionBean>> response) {
                    // Any exception here, a null body included, is swallowed, so a bad response
                    // only means no dialog.
                    try {
                        VersionBean versionBean = response.body().getResInfo();
                        if (null != versionBean) {
                            Gson gson = new Gson();
                            String versionString = gson.toJson(versionBean);
                            // The clear runs before the put, so the new version string goes into
                            // the emptied cache.
                            mCache.clear();
                            mCache.put(Constants.APPVERSION, versionString);
                            if (isUpdate(context, versionBean))
                                showUpdateDialog(context, versionBean);
                            else {
                                // When no update is needed, the folder left by an earlier download
                                // is removed.
                                File file = new File(Constants.FILEPATH);
                                if (file.exists())
                                    OnlineConfigUtil.deleteDir(file);
                            }
                        }
                    } catch (Exception e) {
                    }
                }

                // Network and server errors are ignored; the cached version stays as it was.
                @Override
                public void Failure(Call<BaseModle<VersionBean>> call, Throwable t) {

                }
            });
        }
    }

    public boolean isUpdate(Context context) {
        VersionBean versionBean = getCacheVersion(context);
        // With nothing cached the answer is false, not an exception.
        return null == versionBean ? false : isUpdate(context, versionBean);
    }

    public void showUpdateDialog(Context context) {
        VersionBean versionBean = getCacheVersion(context);
        if (null != versionBean)
            showUpdateDialog(context, versionBean);
    }

    private boolean isUpdate(Context context, VersionBean versionBean) {
        if (null == context)
            return false;
        String versionLocal = OnlineConfigUtil.getAppVersionName(context.getApplicationContext());
        // Passes the server version first and the installed version name second.
        return (OnlineConfigUtil.VersionComparison(versionBean.getVersion(), versionLocal));
    }

    private void showUpdateDialog(Context context, VersionBean versionBean) {
        try {
            // Showing a window on a finishing activity fails, so it is skipped. A non-Activity
            // context goes on, and any error from show is swallowed by the catch.
            if (context instanceof Activity) {
                if (((Activity) context).isFinishing() == true) {
                    return;
                }
            }
            OnlineUpdateDialog dialog = new OnlineUpdateDialog(context, versionBean);
            dialog.show();
        } catch (Exception e) {
        }
    }

    private VersionBean getCacheVersion(Context context) {
        VersionBean versionBean = null;
        try {
            if (null == mCache) {
                // Opens the same named cache updateApp writes, so a fresh process can still read
                // the last saved version.
                mCache = ACache.get(context, "online_update");
            }
            String versionString = mCache.getAsString(Constants.APPVERSION);
            // A missing or empty entry, or JSON that fails to parse, leaves the result null.
            if (!TextUtils.isEmpty(versionString)) {
                Gson gson = new Gson();
                versionBean = gson.fromJson(versionString, VersionBean.class);
            }
        } catch (Exception e) {
        }
        return versionBean;
    }
}
