/*
 * Finds a child view of parent by resource name and type, looking the id up through ResIdManger at
 * run time.
 */
package cn.welrivel.sdk.util;

import android.content.Context;
import android.view.View;

public class GetResouesId {

	public static View getView(View parent, Context context, String name, String type) {
		return parent.findViewById(ResIdManger.getResId(context, type, name));
	}
}
