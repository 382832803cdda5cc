/*
 * Adds a horizontal ProgressBar, 3 dp high, as a child pinned to the WebView's top edge and drives
 * it from the WebChromeClient's progress callback. The bar hides when a load reports 100 and shows
 * again for any lower value.
 */
package cn.welrivel.sdk.ui;

import android.content.Context;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

/**
 * A WebView with a thin progress bar along its top, driven by onProgressChanged. Links open in
 * the view itself, so canGoBack/goBack walk the page history.
 */
public class ProgressWebView extends WebView {

    private ProgressBar progressBar;

    public ProgressWebView(Context context) {
        super(context);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        int height = (int) (3 * context.getResources().getDisplayMetrics().density);
        // AbsoluteLayout params at x 0, y 0 pin the bar to the top-left corner, and MATCH_PARENT
        // gives it the full width of the view.
        addView(progressBar, new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, height, 0, 0));
        setWebViewClient(new WebViewClient());
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Reports of 100 or more hide the bar. Any lower report makes it visible again, so
                // the next navigation brings the bar back.
                if (newProgress >= 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
                // The base callback still runs after the bar is updated.
                super.onProgressChanged(view, newProgress);
            }
        });
    }
}
