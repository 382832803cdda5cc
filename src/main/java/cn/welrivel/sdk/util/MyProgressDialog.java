/*
 * Shows an untitled loading dialog with a transparent background and a strong dim behind it. It
 * displays a message and an animated image from a layout looked up by name through ResIdManger.
 */
package cn.welrivel.sdk.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

class MyProgressDialog extends Dialog {
	
	private TextView mMessage;
	private AnimationDrawable animationDrawable;

	public MyProgressDialog(Context context) {
		super(context);

		getWindow().setBackgroundDrawable(
				 new ColorDrawable(0));
		getWindow().setDimAmount(0.8f);
		// The no-title feature has to be requested before setContentView, which is why the content
		// view is set last.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = LayoutInflater.from(context).inflate(
				ResIdManger.getResId(context,
						"layout", "welrivel_loading"), null);
		mMessage = (TextView) view.findViewById(ResIdManger.getResId(
				context,"id","welrivel_loading_message"));

		ImageView iv = (ImageView) view.findViewById(ResIdManger.getResId(
				context,"id","welrivel_loading_img"));
		// The layout image must hold an AnimationDrawable, or this cast throws. startAnimation and
		// stopAnimation act only when its running state differs from the one requested.
		animationDrawable = (AnimationDrawable) iv.getDrawable();

		setContentView(view);
	}
	
	

	void setMessage(String message) {
		mMessage.setText(message);
	}


	void startAnimation() {

		if (animationDrawable != null && !animationDrawable.isRunning()) {
			animationDrawable.start();
		}
	}

	void stopAnimation() {
		if (animationDrawable != null && animationDrawable.isRunning()) {
			animationDrawable.stop();
		}
	}
}
