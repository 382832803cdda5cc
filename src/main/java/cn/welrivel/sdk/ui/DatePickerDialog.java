package cn.welrivel.sdk.ui;

import android.app.Dialog;
import android.content.Context;

/**
 * Dialog using the welrivel_gift_dialog style; no content is set here.
 */
public class DatePickerDialog extends Dialog {
	public DatePickerDialog(Context context) {
		super(context, context.getResources().getIdentifier("welrivel_gift_dialog", "style", context.getPackageName()));
		init(context);
	}

	private void init(Context context) {
	}
}
