package cn.welrivel.sdk.util;

import android.content.Context;

public class ResIdManger {

	/**
	 * The id of resource "name" of the given type ("id", "layout", "drawable", ...) in the app's
	 * package; 0 when there is none.
	 */
	public static int getResId(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type,
				context.getPackageName());
	}
}
