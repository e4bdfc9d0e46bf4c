/*
 * Stand-in for ShareSDK (cn.sharesdk), a share service that is not rebuilt: the SinaWeibo platform's name and
 * share parameters.
 */
package cn.sharesdk.sina.weibo;

public class SinaWeibo {
    public static final String NAME = "SinaWeibo";

    public static class ShareParams extends cn.sharesdk.framework.Platform.ShareParams {
    }
}
