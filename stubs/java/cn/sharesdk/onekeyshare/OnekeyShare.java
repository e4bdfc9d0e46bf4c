/*
 * Stand-in for ShareSDK (cn.sharesdk), a share service that is not rebuilt: the one-key share dialog.
 * show() shares the content at once on the platform set (Wechat when none is set).
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {
    private final Platform.ShareParams params = new Platform.ShareParams();
    private String platform = "Wechat";
    private boolean silent;

    public void setTitle(String title) { params.setTitle(title); }
    public void setTitleUrl(String titleUrl) { params.setTitleUrl(titleUrl); }
    public void setText(String text) { params.setText(text); }
    public void setImageUrl(String imageUrl) { params.setImageUrl(imageUrl); }
    public void setUrl(String url) { params.setUrl(url); }
    public void setComment(String comment) { }
    public void setSite(String site) { }
    public void setSiteUrl(String siteUrl) { }
    public void setVenueName(String venueName) { }
    public void setVenueDescription(String venueDescription) { }
    public void setLatitude(float latitude) { }
    public void setLongitude(float longitude) { }
    public void setSilent(boolean silent) { this.silent = silent; }
    public void setPlatform(String platform) { this.platform = platform; }
    public void setDialogMode() { }

    public void show(Context context) {
        ShareSDK.initSDK(context);
        ShareSDK.getPlatform(platform).share(params);
    }
}
