/*
 * Decodes a picture file into a bitmap that fits a given box. It first decodes at a power-of-two
 * sample size to keep memory low, then scales exactly.
 */
package com.evdanix.duiba.kjb_lib.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtil {

    /**
     * The picture at path scaled down to fit width x height (keeping its shape), or null when it
     * cannot be read.
     */
    public static Bitmap resizeImage2(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // A bounds-only decode leaves these sizes not positive when the file is missing or is not
        // a picture, so null is returned without a full decode.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        // Doubles the sample while the halved picture still covers the box: a 4000x3000 file for
        // 800x600 goes to 2 and then 4, and stops there because 4000/8 = 500 < 800, so the decode
        // is 1000x750.
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        // Capped at 1, so a picture already smaller than the box is never enlarged; for 1000x750
        // in 800x600 the scale is 0.8, which gives 800x600.
        float scale = Math.min(1f, Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight()));
        if (scale >= 1f) {
            return bitmap;
        }
        // Each side is at least one pixel, so a very thin picture never gets a zero size.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }
}
