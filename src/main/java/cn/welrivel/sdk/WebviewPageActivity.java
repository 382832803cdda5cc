/*
 * Makes one WebViewPage the whole content view and loads the URL from the launching intent into
 * it. Back navigation and teardown both go through that page's public webView field.
 */
package cn.welrivel.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;

import cn.welrivel.sdk.ui.WebViewPage;
import cn.welrivel.sdk.util.Logger;

/**
 * Shows the page named by the extra "webview_url" (callers also pass "flag" 1, which is not
 * read). Back walks the page history before closing.
 */
public class WebviewPageActivity extends Activity {

    private WebViewPage webViewPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webViewPage = new WebViewPage(this);
        // The activity is handed to the page before any URL is loaded.
        webViewPage.setActivity(this);
        webViewPage.setOrientation(LinearLayout.VERTICAL);
        setContentView(webViewPage);
        String url = getIntent().getStringExtra("webview_url");
        Logger.d("webview_url:" + url);
        // A missing or empty extra leaves the page blank instead of loading it.
        if (!TextUtils.isEmpty(url)) {
            webViewPage.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (webViewPage.webView.canGoBack()) {
            webViewPage.webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy, so its resources are released together
        // with the activity.
        webViewPage.webView.destroy();
        super.onDestroy();
    }
}
