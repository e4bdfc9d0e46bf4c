/*
 * Runs one download for each start request on its own thread: onStartCommand checks the URL and
 * starts the thread, and download fetches the file through Retrofit, copies it into the folder and
 * hands it to the package installer. update is the progress listener's callback, and
 * getDownloadService is handed this service. It redraws the notification only when the whole
 * percentage changes. Once a started download ends, the notification is removed and that start id
 * is stopped.
 */
package com.evdanix.onlineconfig.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;

import com.evdanix.onlineconfig.R;
import com.evdanix.onlineconfig.api.Constants;
import com.evdanix.onlineconfig.retrofit.DownloadProgressInterceptor;
import com.evdanix.onlineconfig.retrofit.RetrofitUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * Downloads the APK whose URL the update dialog hands over (extra "apkurl") into
 * Constants.FILEPATH, shows the progress in a notification, then opens the installer on it.
 */
public class DownLoadService extends Service implements DownloadProgressInterceptor.DownloadProgressListener {

    private static final int NOTIFICATION_ID = 0x6f6c;
    private NotificationManager notificationManager;
    /**
     * Starts at -1 so the first report, even one of 0 percent, is drawn.
     */
    private int lastPercent = -1;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // A restarted service may get a null intent; with no URL there is nothing to do, so the
        // start id is stopped at once.
        final String url = intent == null ? null : intent.getStringExtra(Constants.APKURL);
        if (TextUtils.isEmpty(url)) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // execute() blocks, so the download runs off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(url, startId);
            }
        }).start();
        return START_NOT_STICKY;
    }

    private void download(String url, int startId) {
        File dir = new File(Constants.FILEPATH);
        // The file is named by the URL's last path segment, e.g. a URL ending in /app-2.apk gives
        // app-2.apk in the folder.
        File apk = new File(dir, Uri.parse(url).getLastPathSegment());
        try {
            Response<ResponseBody> response = RetrofitUtil.getDownloadService(this).downLoadApk(url).execute();
            if (response.isSuccessful() && response.body() != null) {
                // The folder is made only after a successful answer; an unsuccessful one writes
                // nothing and installs nothing.
                dir.mkdirs();
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(apk)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                }
                install(apk);
            }
        } catch (IOException e) {
            // A failed transfer removes the partly written file so it is not left behind.
            apk.delete();
        } finally {
            // Runs after success, failure and an unsuccessful response alike, and
            // stopSelf(startId) ends only this request.
            notificationManager.cancel(NOTIFICATION_ID);
            stopSelf(startId);
        }
    }

    private void install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        // Needed because the activity is started from a service, which has no task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void update(long bytesRead, long contentLength, boolean done) {
        // The whole percent of the total, e.g. 5,000,000 of 20,000,000 bytes gives 25; an unknown
        // or zero length gives 0.
        int percent = contentLength > 0 ? (int) (bytesRead * 100 / contentLength) : 0;
        // The end-of-stream report is dropped, and an unchanged percent skips the redraw.
        if (done || percent == lastPercent) {
            return;
        }
        lastPercent = percent;
        Notification notification = new Notification.Builder(this)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(getString(R.string.online_update_downloading))
                .setProgress(100, percent, false)
                .build();
        notificationManager.notify(NOTIFICATION_ID, notification);
    }
}
