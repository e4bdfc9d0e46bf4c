/*
 * Loads the gift entries listed in the gift XML and serves their images as Drawables. The static
 * initialiser runs load, which clears and refills two shared collections: an ordered list used by
 * the index-based getters and a map from key text to entry. Only gifts with type 2 and state 1 are
 * kept. getDrawable looks a key up in the map, then takes the bitmap from an LRU cache keyed by
 * full file path. On a miss it decodes the file under LivingGiftAssist.GIFTPATH and caches it.
 */
package com.evdanix.living_sdk.living.emotion;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.util.LruCache;

import com.evdanix.living_sdk.living.util.LivingUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.helpers.DefaultHandler;

/**
 * <礼物加载类,礼物管理>
 */
public class LivingGiftManager {
    /*
     * 缓存键是图片文件路径
     */
    private static final List<GiftEntry> defaultEntries = new ArrayList<GiftEntry>();
    /**
     * If two gifts share a key text, the later one wins in this map, while both stay in
     * defaultEntries.
     */
    private static final Map<String, GiftEntry> text2entry = new HashMap<String, GiftEntry>();
    private static LruCache<String, Bitmap> drawableCache;
    /**
     * The cache does not override sizeOf, so each bitmap counts as 1 and this limit means 1024
     * bitmaps, not bytes.
     */
    private static final int CACHE_MAX_SIZE = 1 * 1024;

    static {
        //初始化加载礼物和缓存cache
        load(LivingUtil.context);
        drawableCache = new LruCache<String, Bitmap>(CACHE_MAX_SIZE) {
            @Override
            protected void entryRemoved(boolean evicted, String key, Bitmap oldValue,
                                        Bitmap newValue) {
                // Recycles a bitmap when it is evicted or replaced, unless the same Bitmap object
                // is put back under its key.
                if (oldValue != newValue) {
                    oldValue.recycle();
                }
            }
        };
    }

    public static final int getDisplayCount() {
        return defaultEntries.size();
    }

    /**
     * Returns the live list itself, so changes made by callers alter the manager's state, and a
     * later load clears it.
     */
    public static final List<GiftEntry> getDisplayList() {
        return (defaultEntries);
    }

    public static final Drawable getDisplayDrawable(Context context, int index) {
        String text = null;
        if (index >= 0 && index < defaultEntries.size()) {
            text = defaultEntries.get(index).text;
        }
        return (text == null ? null : getDrawable(context, text));
    }

    public static final String getDisplayText(int index) {
        if (index >= 0 && index < defaultEntries.size()) {
            return (defaultEntries.get(index).text);
        }

        return (null);
    }

    public static final Drawable getDrawable(Context context,
                                             String text) {
        GiftEntry entry = text2entry.get(text);
        Drawable d = null;
        if (entry != null) {
            // This key matches resStr in loadResBitmap, so bitmaps cached there are found here. If
            // decoding fails, the result is a BitmapDrawable around a null bitmap rather than
            // null; only an unknown text returns null.
            Bitmap bitmap = drawableCache.get(LivingGiftAssist.GIFTPATH + File.separator + entry.assetPath);
            if (bitmap == null) {
                bitmap = loadResBitmap(context, entry.assetPath);
            }
            d = new BitmapDrawable(context.getResources(), bitmap);
        }
        return d;
    }

    /**
     * 加载图片资源，加入缓存。
     *
     * @param context
     * @param assetPath 路径
     * @return <图片资源>的bitmap
     */
    private static Bitmap loadResBitmap(Context context, String assetPath) {
        InputStream is = null;
        Bitmap bitmap = null;
        String resStr = LivingGiftAssist.GIFTPATH + File.separator +assetPath;
        try {
            Resources res = context.getResources();
            // opts的目的为了防止android再做放大处理
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // The file is decoded as if it were 240 dpi and scaled to the screen density: on a 480
            // dpi screen, a 100 px wide image comes out 200 px wide.
            opts.inDensity = 240;
            opts.inScreenDensity = res.getDisplayMetrics().densityDpi;
            opts.inTargetDensity = res.getDisplayMetrics().densityDpi;

            is = new FileInputStream(resStr);
            Rect r = new Rect();
            bitmap = BitmapFactory.decodeStream(is, r, opts);
            if (bitmap != null) {
                drawableCache.put(resStr, bitmap);
            }
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only when opening or decoding throws; the return inside try still runs the
        // finally that closes the stream.
        return null;
    }

    public static final void load(Context context) {
        new EntryLoader().load(context);
    }

    /**
     * <礼物元素加载>
     */
    private static class EntryLoader extends DefaultHandler {

        void load(Context context) {
            // Both collections are cleared first, so a repeated load does not duplicate entries;
            // the bitmap cache is left as it is.
            defaultEntries.clear();
            text2entry.clear();
            List<Gift> list = LivingGiftAssist.parseXml(context);
            if(list!=null&&list.size() > 0){
                for (Gift gift : list) {
                    // text is the parsed imgKey and assetPath is the parsed fileUrl, so the image
                    // file is looked up under GIFTPATH by that URL.
                    GiftEntry entry = new GiftEntry(gift.getImgKey(),gift.getFileUrl());
                    if( gift.getType() == 2 && gift.getState() == 1){
                        defaultEntries.add (entry);
                        text2entry.put (entry.text, entry);
                    }
                }
            }
        }
    }

    public static class GiftEntry {
        public String text;
        String assetPath;

        GiftEntry(String text, String assetPath) {
            super();
            this.text = text;
            this.assetPath = assetPath;
        }
    }
}
