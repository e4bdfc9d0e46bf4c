package com.evdanix.tool_core.helper;

import android.net.Uri;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Loads a picture from its address into a Fresco view (Fresco is started by the app).
 */
public class ImageHelper {

    public static void loadImage(SimpleDraweeView view, String url) {
        view.setImageURI(Uri.parse(url));
    }
}
