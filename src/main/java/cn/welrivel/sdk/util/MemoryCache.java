/*
 * Keeps bitmaps in one process-wide LRU cache keyed by string, with a limit in bytes that grows
 * with screen density. Reads treat a recycled bitmap as a miss, adds keep a live entry that is
 * already stored, and removal recycles the bitmap it drops. Cache calls synchronize on the
 * LruCache itself.
 */
package cn.welrivel.sdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import java.util.concurrent.CopyOnWriteArrayList;

public class MemoryCache {

	private int mMaxSize;

	private LruCache<String, Bitmap> mCache;

	private static MemoryCache instance;

	private CopyOnWriteArrayList<RecyclerListener> mListener = 
			new CopyOnWriteArrayList<MemoryCache.RecyclerListener>();

	@SuppressWarnings("deprecation")
	private MemoryCache(Context ctx) {

		// 获取应该的最大的内存
		long maxMemory = Runtime.getRuntime().maxMemory();

		Logger.d("max memory -> " + maxMemory);

		mMaxSize = 8 * 1024 * 1024;

		float scale = ctx.getResources().getDisplayMetrics().densityDpi / 160f;

		// The base is 8 MiB times densityDpi / 160, but never below 1×. For example, 320 dpi gives
		// 16777216 bytes and 120 dpi stays at 8388608. The float product is truncated back to int.
		mMaxSize *= Math.max(scale, 1);
		Logger.d("缓存大小" + "---" + mMaxSize);

		mCache = new LruCache<String, Bitmap>(mMaxSize) {
			protected int sizeOf(String key, Bitmap value) {
				// Counts bytes to match mMaxSize; a 100×100 ARGB_8888 bitmap counts 400 × 100 =
				// 40000.
				return value.getRowBytes() * value.getHeight();
			};
		};

	}

	/**
	 * The first caller's Context fixes the cache size for the whole process, and later contexts
	 * are ignored.
	 */
	public static synchronized MemoryCache getInstance(Context ctx) {
		if (instance == null) {
			instance = new MemoryCache(ctx);
		}
		return instance;
	}

	public Bitmap getBitmapFromCache(String url) {
		if (url == null) {
			return null;
		}
		synchronized (mCache) {
			Bitmap bitmap = mCache.get(url);
			if (bitmap == null || bitmap.isRecycled()) {
				return null;
			} else {
				return bitmap;
			}
		}
	}

	/**
	 * A key whose stored bitmap is recycled or absent is overwritten.
	 */
	public void addBitmapToCache(String key, Bitmap bitmap) {

		if (bitmap != null && getBitmapFromCache(key) == null) {
			synchronized (mCache) {
				mCache.put(key, bitmap);
			}

			Logger.d("bitmap cache size -> " + mCache.size());

		}
	}

	public void registerListener(RecyclerListener listener) {
		mListener.add(listener);
	}

	public void deregisterListener(RecyclerListener listener) {
		mListener.remove(listener);
	}

	public void removeBitmapFromCache(String key) {
		if (key == null) {
			return;
		}

		Bitmap bitmap = getBitmapFromCache(key);
		if (bitmap == null) {
			// 当前缓存里没有这个bitmap
			return;
		}

		synchronized (mCache) {
			mCache.remove(key);
			// The bitmap is recycled as it leaves the cache, so no view may still be drawing it.
			bitmap.recycle();
		}

	}

	public interface RecyclerListener {
		void notifyStartRecycler();
	}
}
