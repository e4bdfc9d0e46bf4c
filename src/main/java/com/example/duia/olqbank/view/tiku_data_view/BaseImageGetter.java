package com.example.duia.olqbank.view.tiku_data_view;

import android.graphics.drawable.Drawable;
import android.text.Html;

/**
 * Gives the question text's pictures (Html img tags), scaled down to the text's width.
 */
public abstract class BaseImageGetter implements Html.ImageGetter {

    protected int maxImageWidth;

    public void setMaxImageWidth(int maxImageWidth) {
        this.maxImageWidth = maxImageWidth;
    }

    /** Sets the drawable's bounds to its size, shrunk to the maximum width when wider. */
    protected Drawable fit(Drawable drawable) {
        int w = Math.max(drawable.getIntrinsicWidth(), 1);
        int h = Math.max(drawable.getIntrinsicHeight(), 1);
        if (maxImageWidth > 0 && w > maxImageWidth) {
            h = h * maxImageWidth / w;
            w = maxImageWidth;
        }
        drawable.setBounds(0, 0, w, h);
        return drawable;
    }
}
