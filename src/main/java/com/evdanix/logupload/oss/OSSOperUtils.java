/*
 * Uploads local files to the fixed log bucket through the OSS SDK; each upload starts in the
 * background and its outcome is only logged.
 */
package com.evdanix.logupload.oss;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

/**
 * Puts the log files into the log bucket of Aliyun OSS.
 */
public class OSSOperUtils {

    private static final String TAG = "OSSOperUtils";
    public static final String ENDPOINT = "http://oss.vendor.example";
    public static final String BUCKET = "app-log";
    private static final String ACCESS_KEY_ID = "YOUR_OSS_ACCESS_KEY_ID";
    private static final String ACCESS_KEY_SECRET = "YOUR_OSS_ACCESS_KEY_SECRET";

    private final OSS oss;

    /**
     * The client holds the application context, not the caller's, and signs requests with the key
     * pair constants passed as plain text.
     */
    private OSSOperUtils(Context context) {
        oss = new OSSClient(context.getApplicationContext(), ENDPOINT,
                new OSSPlainTextAKSKCredentialProvider(ACCESS_KEY_ID, ACCESS_KEY_SECRET));
    }

    /**
     * Each call builds a new client; nothing is cached between calls.
     */
    public static OSSOperUtils newInstance(Context context) {
        return new OSSOperUtils(context);
    }

    /**
     * Uploads the local file as the object of that key, in the background.
     */
    public void putObjectMethod(String objectKey, String localPath) {
        PutObjectRequest request = new PutObjectRequest(BUCKET, objectKey, localPath);
        // asyncPutObject returns at once, so the caller learns nothing of the outcome, which
        // reaches only the log through these callbacks.
        oss.asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.d(TAG, "uploaded " + request.getObjectKey());
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // Either exception may be null; the client-side one is logged when present,
                // otherwise the service one.
                Log.e(TAG, "upload of " + request.getObjectKey() + " failed", clientException != null ? clientException : serviceException);
            }
        });
    }
}
