/*
 * Stores the server code, app name and manifest appType into Constants at startup, and derives a
 * negative fallback user ID from the signature token.
 */
package com.evdanix.tongji.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.evdanix.signature.MD5;
import com.evdanix.tongji.api.Constants;

public class TongJiUtil {

    public static final int SERVER_CODE_test = 1;//测试服
    public static final int SERVER_CODE_yu = 2;//预发布
    public static final int SERVER_CODE_zhengShi = 3;//正式环境


    public static void init(Context content,int serverCode, String appName) {
        // These are set before the metadata lookup, so a failure there still leaves the server and
        // name configured.
        Constants.SERVER_CODE = serverCode;
        Constants.APP_NAME = appName;
        try {
            ApplicationInfo appInfo = content.getPackageManager()
                    .getApplicationInfo(content.getPackageName(),
                            PackageManager.GET_META_DATA);

            // A missing appType key yields 0, while a failed lookup leaves APP_TYPE unchanged.
            int appType = appInfo.metaData.getInt("appType");
            Constants.APP_TYPE = appType;
        }catch (Exception e){
            e.printStackTrace();
        }
        TongjiSignatureUtils.init(content);
    }

    // 由token的MD5前6位十六进制换算出的负数作为本地用户ID
    public static int getLocalUserId() {
        // This value is returned as is if the token lookup, hashing or parsing throws.
        int userId = -10000;
        try {
            String token = TongjiSignatureUtils.getToken();
            int nt = 0;
            String strTmp = token;
            strTmp = MD5.GetMD5Code(strTmp);
            strTmp = strTmp.substring(0, 6);
            // Six hex digits always fit an int: 00000a gives 10, so the ID is -10, and ffffff
            // gives the lowest value, -16777215.
            nt = Integer.parseInt(strTmp, 16);
            nt = nt * (-1);
            userId = nt;
        } catch (Exception mE) {

        }
        return userId;
    }
}
