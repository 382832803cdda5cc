package cn.welrivel.sdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class BitmapCache {

	/**
	 * A new drawable each call: one Drawable can't be shown in two views at once, and callers
	 * decode a new Bitmap every time, so a cache would never hit.
	 */
	public static Drawable getDrawable(Context context, Bitmap bitmap) {
		return new BitmapDrawable(context.getResources(), bitmap);
	}
}
