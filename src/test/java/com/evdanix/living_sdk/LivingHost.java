package com.evdanix.living_sdk;

import android.app.Application;

import com.evdanix.core.utils.permission.PermissionCreater;
import com.evdanix.living_sdk.living.emotion.LivingEmotionAssist;
import com.evdanix.living_sdk.living.emotion.LivingExpressionAssist;
import com.evdanix.living_sdk.living.emotion.LivingGiftAssist;
import com.evdanix.living_sdk.living.util.LivingUtil;
import com.evdanix.zhibo.zhibo_util.ZhiBoUtil;
import com.example.duia.olqbank.api.Cache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

/** What the host app does at start for the class player. */
final class LivingHost {

    private LivingHost() {
    }

    /**
     * The question bank's cache, the live-class module (sku 1, app 26, user 1024), the
     * permissions, the class player's context and the image loader.
     */
    static void start(Application app, boolean vip) {
        Cache.setContext(app);
        ZhiBoUtil.initZhiBoListMoudle(app, 1, 26, 1024, vip, "release");
        PermissionCreater.initPermission(new PermissionCreater.PermissionBuilder()
                .setPermissionApi_env("release")
                .setPermissionShare(true)
                .setPermissionHardZX(false)
                .setPermissionSina(true)
                .build());
        LivingUtil.context = app;
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app));
        }
    }

    /**
     * Unpacks the gift pack shipped in assets, as the app does at start. Each test is a new app
     * process, whose pack folders are computed from its own files folder.
     */
    static String unpackGiftPack(Application app) {
        String pack = app.getFilesDir() + File.separator + "duiaGiftRes";
        LivingExpressionAssist.EXPRESSIONPATH = pack + "/";
        LivingEmotionAssist.GIFTPATH = pack;
        LivingGiftAssist.GIFTPATH = pack;
        LivingExpressionAssist.OperateGiftRes(app);
        LivingExpressionAssist.reload(app);
        return pack;
    }
}
