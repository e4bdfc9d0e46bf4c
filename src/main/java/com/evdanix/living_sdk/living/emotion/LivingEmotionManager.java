/*
 * Loads emotion entries from the stored XML and turns them into drawables. The static initializer
 * fills the shared defaultEntries list and text2entry map through EntryLoader, keeping only
 * records with type 1 and state 1. Calling load again clears and refills both. Lookups go by list
 * position or by key text. Bitmaps are decoded from files under LivingEmotionAssist.GIFTPATH and
 * kept in an LRU cache keyed by full path.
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

public class LivingEmotionManager {
	
	public static class EmotionEntry {
		String descText;
		String assetPath;
		String text;

		EmotionEntry(String emotionName, String path, String text) {
			descText = emotionName;
			assetPath = path;
			this.text = text;
		}

		public String getDescText() {
			return descText;
		}

		public String getAssetPath() {
			return assetPath;
		}

		public String getText() {
			return text;
		}
	}

	private static final List<EmotionEntry> defaultEntries = new ArrayList<EmotionEntry>();
	/**
	 * Keyed by each entry's descText, which holds the record's imgKey. If a key repeats, this map
	 * keeps the later entry while the list keeps both.
	 */
	private static final Map<String, EmotionEntry> text2entry = new HashMap<String, EmotionEntry>();
	/**
	 * The cache does not override sizeOf, so this limit counts bitmaps, not bytes.
	 */
	private static final int CACHE_MAX_SIZE = 1024;
	private static LruCache<String, Bitmap> drawableCache;
	static {
		Context context = LivingUtil.context;
		// Entries load before the cache exists, which works because load never touches the cache;
		// LivingUtil.context must already be set.
		load(context);
		drawableCache = new LruCache<String, Bitmap>(CACHE_MAX_SIZE) {
			@Override
			protected void entryRemoved(boolean evicted, String key,
					Bitmap oldValue, Bitmap newValue) {
				// Recycles a bitmap that leaves the cache by eviction, removal or replacement,
				// unless that same bitmap was put back under its key.
				if (oldValue != newValue) {
					oldValue.recycle();
				}
			}

		};
	}

	public static final int getDisplayCount() {
		return defaultEntries.size();
	}

	public static final List<EmotionEntry> getDisplayList() {
		// Returns the live list, so a later load clears and refills what the caller holds.
		return defaultEntries;
	}

	public static final Drawable getDisplayDrawable(Context context, int position) {
		String label = null;
		// A negative or too-large position returns null instead of throwing.
		if (position >= 0 && position < defaultEntries.size()) {
			label = defaultEntries.get(position).descText;
		}
		if (label == null) {
			return null;
		}
		return getDrawable(context, label);
	}

	public static final String getDisplayText(int position) {
		String text = null;
		if (position >= 0 && position < defaultEntries.size()) {
			text = defaultEntries.get(position).text;
		}
		return text;
	}

	public static final Drawable getDrawable(Context context, String label) {
		EmotionEntry entry = text2entry.get(label);
		if (entry == null) {
			return null;
		}

		Bitmap bitmap = null;
		// This key must match the route that loadResBitmap caches under, which is built the same
		// way from GIFTPATH and assetPath.
		bitmap = drawableCache.get(LivingEmotionAssist.GIFTPATH + File.separator + entry.assetPath);
		if (bitmap == null) {
			bitmap = loadResBitmap(context, entry.assetPath);
		}
		return new BitmapDrawable(context.getResources(),
				bitmap);
	}

	public static Bitmap loadResBitmap(Context context, String path) {
		String route = LivingEmotionAssist.GIFTPATH + File.separator + path; // 文件路径
		InputStream in = null;
		try {
			Resources res = context.getResources();
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The file is treated as 240 dpi and scaled to the screen density. A 48-pixel image
			// decodes at 96 pixels on a 480 dpi screen and at 32 pixels on a 160 dpi screen.
			options.inDensity = 240;
			options.inScreenDensity = res.getDisplayMetrics().densityDpi;
			options.inTargetDensity = res.getDisplayMetrics().densityDpi;

			in = new FileInputStream(route);

			Bitmap bp = BitmapFactory.decodeStream(in, new Rect(), options);
			if (bp != null) {
				// Only successful decodes are cached, so a failed decode or a missing file returns
				// null and is tried again on the next lookup.
				drawableCache.put(route, bp);
			}
			return bp;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	public static InputStream loadRes(Context context, String route) {
		InputStream in = null;

		try {
			// A leading slash is dropped so a route such as "/expression/a.png" resolves under
			// GIFTPATH. The open stream goes to the caller, who must close it, and a missing file
			// gives null.
			if (route.startsWith("/")) {
				route = route.substring(1, route.length());
			}
			String s = LivingEmotionAssist.GIFTPATH + File.separator + route; // 文件路径
			File f = new File(s);
			if (f.exists()) {
				InputStream input = new FileInputStream(f);
				return input;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	public static final void load(Context context) {
		new EntryLoader().load(context);
	}

	private static class EntryLoader extends DefaultHandler {

		void load(Context context) {
			defaultEntries.clear();
			text2entry.clear();
			List Gifts = LivingEmotionAssist.parseXml(context);
			if(Gifts!=null && Gifts.size()>0) {
				for (Object gift1 : Gifts) {
					// Expects parseXml to yield Gift objects; any other item type throws
					// ClassCastException out of load.
					Gift gift = (Gift) gift1;
					EmotionEntry giftEntry = new EmotionEntry(gift.getImgKey(), gift.getFileUrl(),gift.getFileName());
					if (gift.getType() == 1 && gift.getState() == 1) {
						defaultEntries.add(giftEntry);
						text2entry.put(giftEntry.descText, giftEntry);
					}
				}
			}
		}
	}
	
}
