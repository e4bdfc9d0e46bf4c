package com.evdanix.tongji.utils;

import android.content.Context;

import com.evdanix.signature.SignatureUtils;
import com.evdanix.tongji.api.Constants;

/**
 * The statistics module's side of request signing: the app's signature settings and this
 * install's token.
 */
public class TongjiSignatureUtils {

    public static void init(Context context) {
        SignatureUtils.init(context, Constants.APP_TYPE);
    }

    public static String getToken() {
        return SignatureUtils.getToken();
    }
}
