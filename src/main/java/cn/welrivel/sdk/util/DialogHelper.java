/*
 * Static helpers that create, configure and show dialogs. The four public showTips variants differ
 * only in which of the close and cancel controls they enable, and all of them go through one
 * private builder. showProgress and showNoticeAdDialog set up and show their own dialog types,
 * then return them so the caller can dismiss them.
 */
package cn.welrivel.sdk.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.welrivel.sdk.ui.TipsDialog;

public class DialogHelper {
	
	private static TipsDialog showTips(Activity act, boolean showClose, boolean showCancel, String titleText, String contentText, String actionText, String cancelText) {

		// Showing a window for a null or finishing Activity would fail, so the dialog is filled in
		// and shown only when neither is the case; otherwise an unshown TipsDialog is returned, so
		// callers still get an object back.
		if (act != null && !act.isFinishing()) {
			TipsDialog tips = new TipsDialog(act, showClose,showCancel);
			tips.setTitleText(titleText);
			tips.setContentText(contentText);
			tips.setActionText(actionText);
			tips.setCancelText(cancelText);
			tips.show();
			return tips;
		}
		return new TipsDialog(act, showClose,showCancel);
	}
	
	public static TipsDialog showTipsOnlyNoClose(Activity act, String titleText, String contentText, String actionText, String cancelText) {
		return showTips(act, false, true,titleText, contentText, actionText, cancelText);
	}
	
	public static TipsDialog showTipsOnlyNoCancel(Activity act, String titleText, String contentText, String actionText) {
		// The cancel button is off in this variant, so its text is passed as empty.
		return showTips(act, true, false,titleText, contentText, actionText, "");
	}
	
	public static TipsDialog showTipsNoCloseAndNoCancel(Activity act, String titleText, String contentText, String actionText) {
		return showTips(act, false, false,titleText, contentText, actionText, "");
	}
	
	public static TipsDialog showTips(Activity act, String titleText, String contentText, String actionText, String cancelText) {
		return showTips(act, true, true,titleText, contentText, actionText, cancelText);
	}

	public static Dialog showProgress(Context c, String message, boolean cancelable) {
		final MyProgressDialog dialog = new MyProgressDialog(c);
		dialog.setMessage(message);
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(false);
		// Stopping the animation on dismiss covers every way the dialog can close, including the
		// dismiss calls in the register views' callbacks.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dismissedDialog) {
				dialog.stopAnimation();
			}
		});
		dialog.show();
		dialog.startAnimation();
		return dialog;
	}

	public static Dialog showNoticeAdDialog(Context c, String noticeImageUrl, String noticeJumpUrl, String adTitle) {
		final NoticeAdDialog dialog = new NoticeAdDialog(c,noticeImageUrl,noticeJumpUrl, adTitle);
		// The back button can close the notice dialog, but touches outside it cannot.
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		return dialog;
	}

}
