package com.melmemex.arts.common.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * WebView of the browser and the privacy dialog, with the settings their pages need
 * (JavaScript for the pages' GetUrl bridge, DOM storage, fit to width) applied on creation.
 */
public class JWebView extends WebView {

    public JWebView(Context context) {
        super(context);
        init();
    }

    public JWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public JWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Together with overview mode, this lays the page out at its viewport width and zooms out
        // to fit the view.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // An https page can load http subresources the way a typical browser allows, rather than
        // having them all blocked.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }
}
