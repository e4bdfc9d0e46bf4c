/*
 * Builds and shows the ShareSDK one-key share panel: each argument goes straight to the matching
 * OnekeyShare setter, and one custom entry with its own icon and label is added before the panel
 * opens.
 */
package com.evdanix.duiba.everyday_exercise.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.evdanix.duiba.everyday_exercise.R;

import cn.sharesdk.onekeyshare.OnekeyShare;

public class ShareSdkUtil {

    /**
     * The share panel with the given share's texts and links, plus a "share to the forum" entry
     * that runs kjbShareListener.
     */
    public static void showShareAddKjbShare(Context context, String title, String titleUrl, String text, String imageUrl,
                                            String imagePath, String url, String comment, String site, String siteUrl,
                                            View.OnClickListener kjbShareListener) {
        OnekeyShare oks = new OnekeyShare();
        oks.setTitle(title);
        oks.setTitleUrl(titleUrl);
        oks.setText(text);
        oks.setImageUrl(imageUrl);
        oks.setImagePath(imagePath);
        oks.setUrl(url);
        oks.setComment(comment);
        oks.setSite(site);
        oks.setSiteUrl(siteUrl);
        // The extra entry's icon and label come from this module's resources, and tapping it calls
        // kjbShareListener instead of a share platform.
        Bitmap logo = BitmapFactory.decodeResource(context.getResources(), R.drawable.kjb_exe_share_kjb);
        oks.setCustomerLogo(logo, context.getString(R.string.kjb_exe_share_to_kjb), kjbShareListener);
        // Every setting is made before show, which opens the panel with them.
        oks.show(context);
    }
}
