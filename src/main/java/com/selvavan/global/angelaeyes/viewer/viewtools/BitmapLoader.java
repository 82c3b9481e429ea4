package com.selvavan.global.angelaeyes.viewer.viewtools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

/** Decodes drawable resources into bitmaps once and keeps them in a memory cache. */
public class BitmapLoader {
	private static BitmapLoader instance;
	private final LruCache<Integer, Bitmap> cache;

	private BitmapLoader() {
		int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		cache = new LruCache<Integer, Bitmap>(maxKb) {
			@Override
			protected int sizeOf(Integer key, Bitmap value) {
				return value.getByteCount() / 1024;
			}
		};
	}

	public static synchronized BitmapLoader getInstance() {
		if (instance == null) {
			instance = new BitmapLoader();
		}
		return instance;
	}

	/** The bitmap of drawable resId, decoded on first use. Null if it cannot be decoded. */
	public Bitmap getBitmap(int resId, Context context) {
		Bitmap bitmap = cache.get(resId);
		if (bitmap == null || bitmap.isRecycled()) {
			bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
			if (bitmap != null) {
				cache.put(resId, bitmap);
			}
		}
		return bitmap;
	}
}
