/*
 * Keeps one Typeface per asset path in a static map for the life of the process, creating it from
 * assets on the first request.
 */
package com.example.duia.olqbank.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.util.ArrayMap;

/**
 * 用处: 字体缓存类,防止多次生成字体占用资源
 */
public class FontCache {

    private static ArrayMap<String, Typeface> mFontMap = new ArrayMap<>();

    public static Typeface get(String name, Context context) {
        Typeface tf = mFontMap.get(name);
        if (tf == null) {
            try {
                tf = Typeface.createFromAsset(context.getAssets(), name);
            } catch (Exception e) {
                // A failed load returns null without caching anything, so the next call tries the
                // asset again.
                return null;
            }
            mFontMap.put(name, tf);
        }
        return tf;
    }
}
