/*
 * Converts dp to pixels and rounds by adding 0.5 before the cast: 4 dp at density 1.375 is 5.5,
 * which becomes 6.
 */
package cn.welrivel.sdk.util;

import android.content.Context;

public class DimensionUtil {

	public static int dip2px(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}
}
