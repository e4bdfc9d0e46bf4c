/*
 * Treats each img source as a path inside the app's assets, decodes it into a drawable and sizes
 * it with fit. A missing or undecodable file yields null.
 */
package com.example.duia.olqbank.view.tiku_data_view;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

/**
 * Pictures from the app's assets (src="images/...").
 */
public class ImageGetterFromAssets extends BaseImageGetter {

    private final Context context;

    public ImageGetterFromAssets(Context context) {
        this.context = context;
    }

    @Override
    public Drawable getDrawable(String source) {
        // try-with-resources closes the asset stream on every exit, including the IOException
        // path.
        try (InputStream in = context.getAssets().open(source)) {
            Drawable drawable = Drawable.createFromStream(in, source);
            return drawable == null ? null : fit(drawable);
        } catch (IOException e) {
            return null;
        }
    }
}
