/*
 * Stand-in for ShareSDK's one-key share (cn.sharesdk.onekeyshare.OnekeyShare), a share service
 * that is not rebuilt. With a platform set, show() shares the content there at once; without one
 * it shows a plain panel: the platforms, then the app's own entries (setCustomerLogo), each
 * running its listener. No outside platform is reached.
 */
package cn.sharesdk.onekeyshare;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {

    /**
     * The panel offers only these four names in this stub, unlike ShareSDK's, which lists every
     * platform the app has set up.
     */
    private static final String[] PLATFORMS = {"Wechat", "WechatMoments", "QQ", "SinaWeibo"};

    private final Platform.ShareParams params = new Platform.ShareParams();
    private String platform;
    private PlatformActionListener callback;
    private final List<String> labels = new ArrayList<>();
    private final List<View.OnClickListener> listeners = new ArrayList<>();

    public void setTitle(String title) { params.setTitle(title); }
    public void setTitleUrl(String titleUrl) { params.setTitleUrl(titleUrl); }
    public void setText(String text) { params.setText(text); }
    public void setImageUrl(String imageUrl) { params.setImageUrl(imageUrl); }
    /**
     * Empty body: the image path never reaches the share parameters in this stub, unlike
     * ShareSDK's OnekeyShare, which passes it on; the other empty setters below are likewise
     * ignored.
     */
    public void setImagePath(String imagePath) { }
    public void setUrl(String url) { params.setUrl(url); }
    public void setComment(String comment) { }
    public void setSite(String site) { }
    public void setSiteUrl(String siteUrl) { }
    public void setVenueName(String venueName) { }
    public void setVenueDescription(String venueDescription) { }
    public void setLatitude(float latitude) { }
    public void setLongitude(float longitude) { }
    public void setSilent(boolean silent) { }
    public void setPlatform(String platform) { this.platform = platform; }
    public void setDialogMode() { }
    /** Told how the share on the chosen platform ends. */
    public void setCallback(PlatformActionListener callback) { this.callback = callback; }

    /** An entry of the app's own, shown after the platforms. */
    public void setCustomerLogo(Bitmap logo, String label, View.OnClickListener listener) {
        labels.add(label);
        listeners.add(listener);
    }

    public void show(Context context) {
        ShareSDK.initSDK(context);
        if (platform != null) {
            share(platform);
            return;
        }
        final Dialog panel = new Dialog(context);
        LinearLayout entries = new LinearLayout(context);
        entries.setOrientation(LinearLayout.VERTICAL);
        for (final String name : PLATFORMS) {
            entries.addView(entry(context, panel, name, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    share(name);
                }
            }));
        }
        for (int i = 0; i < labels.size(); i++) {
            entries.addView(entry(context, panel, labels.get(i), listeners.get(i)));
        }
        panel.setContentView(entries);
        panel.show();
    }

    private void share(String name) {
        Platform target = ShareSDK.getPlatform(name);
        if (callback != null) {
            target.setPlatformActionListener(callback);
        }
        target.share(params);
    }

    private static Button entry(Context context, final Dialog panel, String label, final View.OnClickListener listener) {
        Button entry = new Button(context);
        entry.setText(label);
        entry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                panel.dismiss();
                listener.onClick(v);
            }
        });
        return entry;
    }
}
