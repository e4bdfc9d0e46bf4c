/*
 * Launches the customer-service chat activity of com.evdanix.xn.XiaoNengUtil after filling its
 * title-bar and session bundles. getXNId builds the id placed in the session bundle. It tries
 * online config keyed by the cached sku code, then a Constants field found by reflection, then
 * Constants.XN_ID, and wraps the result in a fixed prefix and suffix. When SERVER_CODE is 1, one
 * fixed id replaces all of these.
 */
package com.example.duia.olqbank.utils;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.evdanix.onlineconfig.api.OnlineConfigAgent;
import com.example.duia.olqbank.api.Cache;
import com.example.olqbankbase.R;

import duia.com.resources_library.api.Constants;

import java.lang.reflect.Field;

public class XiaoNengUtil {

    public static void startXiaoNengActivity(Context context) {
        Bundle barBundler = new Bundle();//bar的参数
        Bundle param = new Bundle();
        barBundler.putInt("barlayoutcolor", context.getResources().getColor(R.color.olqbank_new_color7));
        barBundler.putInt("bartitlecolor", context.getResources().getColor(R.color.olqbank_new_color2));
        barBundler.putBoolean("bbtvisible", false);
        barBundler.putBoolean("baroverimgvisible", false);
        param.putString("xnId", getXNId(context));
        param.putString("groupName", "报班咨询");
        param.putInt("appType", 26);
        param.putString("appName", context.getResources().getString(R.string.qbank_app_name));
        // The bundles and flag are stored in the library before startXiaoNengActivity is called,
        // so they must be set first.
        com.evdanix.xn.XiaoNengUtil.setBarBundle(barBundler);//设置bar的bundle
        com.evdanix.xn.XiaoNengUtil.setXiaoNengParams(param);
        com.evdanix.xn.XiaoNengUtil.setFlag(0);
        com.evdanix.xn.XiaoNengUtil.startXiaoNengActivity(context);
    }


    /**
     * 通过反射读取当前sku默认的小能ID
     *
     * @return
     */
    public static String getDefaultXNForSku(int skuId) {
        String id = "";
        try {
            Class clazz = Constants.class;
            // The field name is built from the cached sku code, so code 5 looks up "sku5_XN_ID";
            // because the field is static, the argument passed to get is ignored.
            Field field = clazz.getField("sku" + Cache.getVersion().getSkuCode() + "_XN_ID");
            id = (String) field.get(id);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a missing field or a value that is not a String, yields null,
            // which getXNId treats like an empty id.
            id = null;
        }
        return id;
    }

    public static String getXNId(Context context) {
        String id;
        OnlineConfigAgent onlineConfigAgent = OnlineConfigAgent.getInstance();
        // updateOnlineConfig is called before the key is read.
        onlineConfigAgent.updateOnlineConfig(context);
        String xnIdKey = Cache.getVersion().getSkuCode() + "_XN_KEY";
        String onlineConfig = onlineConfigAgent.getConfigParams(context, xnIdKey);
        // For sku code 5, if the "5_XN_KEY" config is empty and no sku5_XN_ID field exists,
        // Constants.XN_ID is used.
        if (TextUtils.isEmpty(onlineConfig)) {
            id = getDefaultXNForSku(Cache.getVersion().getSkuCode());
            if (TextUtils.isEmpty(id)) {
                id = "kf_XXXX_ISMEXXXX_GT2D_link_" + Constants.XN_ID + "_icon";
            } else {
                id = "kf_XXXX_ISMEXXXX_GT2D_link_" + id + "_icon";
            }
        } else {
            id = "kf_XXXX_ISMEXXXX_GT2D_link_" + onlineConfig + "_icon";
        }
        // This check comes last, so it overrides every id chosen above.
        if (com.example.duia.olqbank.api.Constants.SERVER_CODE == 1) {
            id = "kf_XXXX_ISMEXXXX_GT2D_link_kf_XXXX_XXXXXXXXXXXXX_icon";
        }
        return id;
    }
}
