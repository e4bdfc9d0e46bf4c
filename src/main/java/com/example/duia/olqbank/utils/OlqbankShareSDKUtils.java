/*
 * Wraps the one-key share UI. The shorter showShare overloads fill in defaults (an empty image
 * url, no callback, or the app's share strings from resources) and all end in the six-argument
 * version. That version stops with a toast when sharing is switched off by Constants.IS_FENXIANG
 * or there is no network, fills in missing text and image, configures OnekeyShare and shows it.
 * Each share result goes first to the optional OlqbankShareCallback, whose boolean return decides
 * whether the default toast follows.
 */
package com.example.duia.olqbank.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.example.duia.olqbank.api.Constants;
import com.example.olqbankbase.R;

import java.util.HashMap;

/**
 * 分享到第三方平台
 * 对于第三方SDK的操作全都封闭在此
 */
public class OlqbankShareSDKUtils {

    /**
     * Passes an empty image url, so the shared default image is used, and no callback, so only the
     * default toasts appear.
     */
    public static void showShare(Context context, String sharetitle, String sharetext, String shareurl) {
        showShare(context, sharetitle, sharetext, shareurl, "", null);

    }

    public static void showShare(Context context, String sharetitle, String sharetext, String shareurl, OlqbankShareCallback callback) {
        showShare(context, sharetitle, sharetext, shareurl, "", callback);

    }

    /**
     * 默认分享内容
     *
     * @param context
     */
    public static void showShare(Context context) {
        // Title, text and link all come from string resources of the given context.
        showShare(context, context.getString(R.string.app_share_title), context.getString(R.string.app_share_content), context.getString(R.string.app_share_url));
    }


    /**
     * @param sharetitle        分享的标题
     * @param sharetext         分享的内容
     * @param shareurl          分享的链接
     * @param shareimageUrl：图片连接(sharetext为空时，拿qbank_app_name)
     * @param callback
     */
    public static void showShare(Context context, String sharetitle, String sharetext, String shareurl, String shareimageUrl, OlqbankShareCallback callback) {
        // The switch is checked before the network, so with sharing off no network check runs.
        if (!Constants.IS_FENXIANG) {
            Toast.makeText(context, "分享功能暂未开通，敬请期待", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!QbankUtils.hasNetWorkConection(context)) {
            Toast.makeText(context, "世界上最遥远的距离就是没有网,检查设置!", Toast.LENGTH_SHORT).show();
            return;
        }

        // A null or empty text is replaced by the app name, so the text field is never blank.
        if (TextUtils.isEmpty(sharetext)) {
            sharetext = context.getResources().getString(R.string.qbank_app_name);
        }

        // The SDK is initialized on each call before a new OnekeyShare is built.
        ShareSDK.initSDK(context);
        OnekeyShare oks = new OnekeyShare();
        // title标题，印象笔记、邮箱、信息、微信、人人网和QQ空间使用
        oks.setTitle(sharetitle);
        // titleUrl是标题的网络链接，仅在人人网和QQ空间使用
        oks.setTitleUrl(shareurl);
        // url仅在微信（包括好友和朋友圈）中使用
        oks.setUrl(shareurl);
        // siteUrl是分享此内容的网站地址，仅在QQ空间使用
        oks.setSiteUrl(shareurl);
        // text是分享文本，所有平台都需要这个字段
        oks.setText(sharetext);
        // imageUrl是网络图片的链接，新浪微博分享消息时需要用到此方法
        //图片链接，如果需要分享非普遍图文，可以在此修改
        if (TextUtils.isEmpty(shareimageUrl)) {
            // A null or empty image url falls back to the common image constant.
            oks.setImageUrl(duia.com.resources_library.api.Constants.SHARESDK_IMAGE_URL);
        } else {
            oks.setImageUrl(shareimageUrl);
        }
        oks.setCallback(new PlatformActionListener() {

            @Override
            public void onComplete(Platform platform,
                                   int action,
                                   HashMap<String, Object> result) {
                // Defaults to true, so without a callback the toast always shows; a callback
                // returning false suppresses it.
                boolean baseSwitch = true;
                if (callback != null) {
                    baseSwitch = callback.onComplete(platform, action, result);
                }
                //终止就不执行了
                if (baseSwitch) {
                    Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();

                }

            }

            @Override
            public void onError(Platform platform,
                                int action, Throwable throwable) {
                boolean baseSwitch = true;
                if (callback != null) {
                    baseSwitch = callback.onError(platform, action, throwable);
                }
                //终止就不执行了
                if (baseSwitch) {

                    // Errors are matched by simple class name, so none of those exception classes
                    // is referenced. Only these three names produce a toast; any other error is
                    // silent.
                    String str = throwable.getClass().getSimpleName();

                    if ("WechatClientNotExistException".equals(str)
                            || "WechatTimelineNotSupportedException".equals(str)
                            || "WechatFavoriteNotSupportedException".equals(str)) {
                        // The error may come on the share's own thread: the toast is posted to
                        // the main thread, which neither blocks this one nor prepares a second looper.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, "没有安装微信", Toast.LENGTH_SHORT).show();
                            }
                        });

                    }
                }

            }

            @Override
            public void onCancel(Platform platform,
                                 int action) {
                boolean baseSwitch = true;
                if (callback != null) {
                    baseSwitch = callback.onCancel(platform, action);
                }
                //终止就不执行了
                if (baseSwitch) {

                    // As in onComplete, the cancel toast shows unless the callback returned false.
                    Toast.makeText(context, "分享取消", Toast.LENGTH_SHORT).show();
                }
            }
        });

// 启动分享GUI
        oks.show(context);
    }


    /**
     * Each method receives the platform's result and returns true to let the default handling run,
     * or false to stop it. For onError, true only has a visible effect for the three exception
     * names checked there.
     */
    public interface OlqbankShareCallback {
        boolean onComplete(Platform platform, int action, HashMap<String, Object> result);

        boolean onError(Platform platform, int action, Throwable throwable);

        boolean onCancel(Platform platform, int action);
    }

}
