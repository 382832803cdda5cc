/*
 * Shows a support-contact alert that is built on the first show() and reused while cached. The
 * alert carries the given message and two buttons: one opens a QQ chat for the stored number, the
 * other copies that number to the clipboard. show and disMiss are synchronized on the instance.
 * disMiss drops the cached dialog, so the next show() builds a new one.
 */
package cn.welrivel.sdk.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import cn.welrivel.sdk.util.ResIdManger;

public class HelpDialog implements View.OnClickListener {
	private Context context;
	private AlertDialog mDialog;
	private String qq;
	private String msg;

	public HelpDialog(Activity context, String qq, String msg) {
		this.context = context;
		this.qq = qq;
		this.msg = msg;
	}

	/**
	 * Builds the dialog once and only calls show() when it is not already visible, so repeated
	 * calls do not stack dialogs.
	 */
	public synchronized void show() {
		if (mDialog == null) {
			mDialog = initView();
		}
		if (!mDialog.isShowing()) {
			mDialog.show();
		}
	}

	private AlertDialog initView() {
		AlertDialog.Builder builder;
		// Material light alert theme on Lollipop and later, Holo light on older versions.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert);
		} else{
			builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
		}

		builder.setTitle("联系客服").setMessage(msg);

		
		builder.setPositiveButton("联系客服", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// If no installed app handles the mqqwpa scheme, startActivity throws and a short
				// toast is shown instead of a crash.
				try {
					// 跳转QQ
					String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq
							+ "&version=1";
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					context.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(context, "程序异常，或者安装的QQ版本不支持",
							Toast.LENGTH_SHORT).show();
				}

			}
		});

		builder.setNeutralButton("复制QQ", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					// Puts the number on the clipboard as plain text; any failure is logged and a
					// short error toast is shown.
					ClipboardManager cm = (ClipboardManager) context
							.getSystemService(Context.CLIPBOARD_SERVICE);
					// 将文本内容放到系统剪贴板里。
					ClipData mClipData = ClipData.newPlainText("Label", qq);
					cm.setPrimaryClip(mClipData);
					Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();

				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(context, "异常", Toast.LENGTH_SHORT).show();
				}
			}
		});

		

		return builder.create();

	}

	private void initOnclick(View view) {
		view.findViewById(
				ResIdManger.getResId(context, "id", "welrivel_dialog_close"))
				.setOnClickListener(this);
		view.findViewById(
				ResIdManger.getResId(context, "id", "welrivel_help_text"))
				.setOnClickListener(this);
		view.findViewById(
				ResIdManger.getResId(context, "id", "welrivel_connectqq"))
				.setOnClickListener(this);
		view.findViewById(ResIdManger.getResId(context, "id", "welrivel_copyqq"))
				.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ResIdManger.getResId(context, "id", "welrivel_dialog_close")) {

			disMiss();
		} else if (id == ResIdManger.getResId(context, "id", "welrivel_help_text")) {

		} else if (id == ResIdManger.getResId(context, "id", "welrivel_connectqq")) {

		} else if (id == ResIdManger.getResId(context, "id", "welrivel_copyqq")) {

		}
	}

	/**
	 * Only a dialog that is showing is dismissed and dropped. A dialog closed by its own buttons
	 * stays cached and is shown again by show().
	 */
	public synchronized void disMiss() {
		try {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
				mDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
