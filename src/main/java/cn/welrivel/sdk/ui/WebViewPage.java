/*
 * Wraps a ProgressWebView in a LinearLayout so a page can be shown as an ordinary view inside a
 * screen. The constructor builds and configures the web view, with JavaScript enabled and zoom
 * off, and loadUrl hands the address straight to it.
 */
package cn.welrivel.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.LinearLayout;
import android.widget.TextView;

public class WebViewPage extends LinearLayout {
	public ProgressWebView webView;

	private Activity activity;
	
	public ValueCallback<Uri> mUploadMessage;
	public ValueCallback<Uri[]> mUploadMessageForAndroid5;
	public final static int FILECHOOSER_RESULTCODE=1;
	public final static int FILECHOOSER_RESULTCODE_FOR_ANDROID_5=2;
	
	TextView titleTextView;
	
	public WebViewPage(Context context) {
		super(context);
		initUI(context);
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}
	
	protected void initUI(Context context) {
		webView = new ProgressWebView(context);
		webView.requestFocus(View.FOCUS_DOWN);
		webView.setVerticalScrollBarEnabled(true);
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setSaveFormData(true);
		webView.getSettings().setSavePassword(true);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webView.getSettings().setJavaScriptEnabled(true);
		// With a WRAP_CONTENT height and weight 1, the web view takes all the vertical space left
		// over by any siblings added to this layout.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lp.weight = 1;
		addView(webView, lp);
	}
	
	public void setTitleTextView(TextView titleTextView) {
		this.titleTextView = titleTextView;
	}

	public void loadUrl(String pageUrl) {
		webView.loadUrl(pageUrl);
	}
}
