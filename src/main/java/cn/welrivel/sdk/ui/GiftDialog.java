/*
 * Callers fill the title, body and code text through the setters or the public fields. The copy
 * view's text and click action are also supplied by the caller, and a close icon dismisses the
 * dialog.
 */
package cn.welrivel.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Shows a gift code. Views are found by name in welrivel_dialog_gift, so those ids must exist in
 * that layout.
 */
public class GiftDialog extends Dialog {
	public TextView title;
	public TextView content;
	public TextView giftCodeView;
	TextView copyCodeView;
	private ImageView closeView;
	
	public GiftDialog(Context context) {
		super(context, context.getResources().getIdentifier("welrivel_gift_dialog", "style", context.getPackageName()));
		
		init(context);
	}

	public void init(Context context) {
		setContentView(context.getResources().getIdentifier("welrivel_dialog_gift","layout", context.getPackageName()));
		
		copyCodeView = (TextView) findViewById(context.getResources().getIdentifier("copy_code","id", getContext().getPackageName()));
		title = (TextView) findViewById(context.getResources().getIdentifier("title","id", getContext().getPackageName()));
		content = (TextView) findViewById(context.getResources().getIdentifier("content","id", getContext().getPackageName()));
		giftCodeView = (TextView) findViewById(context.getResources().getIdentifier("gift_code","id", getContext().getPackageName()));
		closeView = (ImageView) findViewById(context.getResources().getIdentifier("iv_close","id", getContext().getPackageName()));
		// A tap outside does not close the dialog; the close icon does.
		setCanceledOnTouchOutside(false);
		closeView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
	public void setTitle(String text){
		title.setText(text);
	}
	
	public void setContent(String text){
		content.setText(text);
	}
	
	public void setCode(String code){
		giftCodeView.setText(code);
	}
	/**
	 * Sets the text of the copy view, not of the close icon.
	 */
	public void setCloseText(String code){
		copyCodeView.setText(code);
	}
	
	/**
	 * The caller's listener decides what a tap on the copy view does; this dialog copies nothing
	 * itself.
	 */
	public void setCopyCodeClick(View.OnClickListener listener){
		copyCodeView.setOnClickListener(listener);
	}

}
