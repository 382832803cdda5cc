/*
 * A modal dialog for typing a limit, built from a style and a layout looked up by name. It has a
 * title, an edit field, and either a single action text or a left/right pair. Callers set texts
 * and listeners through the setters; the dialog never reads or checks the typed value itself.
 */
package cn.welrivel.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SetLimitDialog extends Dialog {
	public TextView tvTitleView;
	public TextView tvActionView;
	public EditText etContentView;
	private ImageView closeView;
	private LinearLayout llActionView;
	public TextView bottomLeftView, bottomRightView;

	public SetLimitDialog(Context context) {
		super(context, context.getResources().getIdentifier(
				"welrivel_gift_dialog", "style", context.getPackageName()));
		init(context);
	}

	public void init(Context context) {
		setContentView(context.getResources().getIdentifier(
				"welrivel_set_limit_dialog", "layout", context.getPackageName()));
		tvTitleView = (TextView) findViewById(context.getResources()
				.getIdentifier("tv_title", "id", getContext().getPackageName()));
		etContentView = (EditText) findViewById(context.getResources()
				.getIdentifier("tv_content", "id", getContext().getPackageName()));
		tvActionView = (TextView) findViewById(context.getResources()
				.getIdentifier("tv_action", "id", getContext().getPackageName()));
		closeView = (ImageView) findViewById(context.getResources()
				.getIdentifier("iv_close", "id", getContext().getPackageName()));
		llActionView = (LinearLayout) findViewById(context.getResources()
				.getIdentifier("ll_action", "id", getContext().getPackageName()));
		bottomLeftView = (TextView) findViewById(context.getResources()
				.getIdentifier("tv_left", "id", getContext().getPackageName()));
		bottomRightView = (TextView) findViewById(context.getResources()
				.getIdentifier("tv_right", "id", getContext().getPackageName()));

		// Hidden by default; showCloseImage reveals it, and a tap on it closes the dialog.
		closeView.setVisibility(View.GONE);
		closeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// Neither outside taps nor the back key close the dialog. Dismissal is left to the action
		// listeners and the close image.
		setCanceledOnTouchOutside(false);
		setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Consumes every back-key event, press and release alike, so the system never sees
				// them; other keys pass through.
				if (keyCode == KeyEvent.KEYCODE_BACK)
					return true;
				return false;
			}
		});
	}

	public void setTitle(String title) {
		tvTitleView.setText(title);
	}

	/**
	 * Returns the raw typed text, which may be empty or non-numeric; callers must check it.
	 */
	public String getLimit() {
		return etContentView.getText().toString();
	}

	/**
	 * Sets only the single action text; setActionClick binds that same view.
	 */
	public void setAction(String action) {
		tvActionView.setText(action);
	}

	public void setAction(String left, String right) {
		bottomLeftView.setText(left);
		bottomRightView.setText(right);
	}

	public void showCloseImage() {
		closeView.setVisibility(View.VISIBLE);
	}

	/**
	 * Switches from the single action to the left/right pair, which setAction(left, right) and
	 * setBottomActionClick fill and bind.
	 */
	public void showBottomAction() {
		tvActionView.setVisibility(View.GONE);
		llActionView.setVisibility(View.VISIBLE);
	}

	/**
	 * Only the single action gets this listener. A tap does not dismiss the dialog, so the
	 * listener must hide or dismiss it itself.
	 */
	public void setActionClick(View.OnClickListener listener) {
		tvActionView.setOnClickListener(listener);
	}

	public void setBottomActionClick(View.OnClickListener leftListener,
			View.OnClickListener rightListener) {
		bottomLeftView.setOnClickListener(leftListener);
		bottomRightView.setOnClickListener(rightListener);
	}

}
