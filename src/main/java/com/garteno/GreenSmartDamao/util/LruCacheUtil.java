/*
 * Two bitmap caches created lazily, one for room pictures and one for scene pictures, each keyed
 * by an Integer id; the synchronized getters keep threads from creating two caches.
 */
package com.garteno.GreenSmartDamao.util;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * Picture caches of rooms and scenes, keyed by id, each up to 1/8 of the heap.
 */
public class LruCacheUtil {
	private static LruCache<Integer, Bitmap> roomCache;
	private static LruCache<Integer, Bitmap> sceneCache;

	public static synchronized LruCache<Integer, Bitmap> getRoomCache() {
		if (roomCache == null)
			roomCache = create();
		return roomCache;
	}

	public static synchronized LruCache<Integer, Bitmap> getSceneCache() {
		if (sceneCache == null)
			sceneCache = create();
		return sceneCache;
	}

	private static LruCache<Integer, Bitmap> create() {
		// Sizes are in kilobytes: a 256 MB heap gives 262144 / 8 = 32768 KB, and sizeOf charges
		// each bitmap its byte count / 1024.
		return new LruCache<Integer, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
			@Override
			protected int sizeOf(Integer key, Bitmap value) {
				return value.getByteCount() / 1024;
			}
		};
	}
}
