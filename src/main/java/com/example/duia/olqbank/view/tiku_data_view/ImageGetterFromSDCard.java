package com.example.duia.olqbank.view.tiku_data_view;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Pictures from files on the device (src is the file's path).
 */
public class ImageGetterFromSDCard extends BaseImageGetter {

    public ImageGetterFromSDCard(Context context) {
    }

    @Override
    public Drawable getDrawable(String source) {
        Drawable drawable = Drawable.createFromPath(source);
        return drawable == null ? null : fit(drawable);
    }
}
