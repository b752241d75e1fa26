/*
 * Shows a web page inside a fragment hosted by ReflexFragmentActivity. The show methods pack a
 * title and an address into a bundle, onBundler reads them back, initView wires the web view's
 * clients and a JavaScript bridge, and initData loads the page. Page events come back through the
 * inner clients: progress drives the progress bar, the page title is used when none was passed,
 * and fullscreen video swaps the web view for a container. Downloads go to the system browser, and
 * two app URL schemes are handed to an external activity. Script calls to GetUrl.onImgUrl open an
 * image previewer.
 */
package com.melmemex.arts.ui.html;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.melmemex.arts.R;
import com.melmemex.arts.common.ReflexFragmentActivity;
import com.melmemex.arts.common.fragment.ViewHolderFragment;
import com.melmemex.arts.common.ui.ToastUtils;
import com.melmemex.arts.common.utils.GlideEngine;
import com.melmemex.arts.common.utils.log.KLog;
import com.melmemex.arts.common.webview.JWebView;

import java.util.ArrayList;

public class BrowserFragment extends ViewHolderFragment {
    private String mTitle;
    private String webUrl;
    private ProgressBar progressBar;
    private JWebView webView;
    private FrameLayout flVideoContainer;

    /**
     * Stores the title and address under the keys onBundler reads; the host activity creates this
     * fragment with that bundle.
     */
    public static void show(Context context, String title, String webUrl) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("webUrl", webUrl);
        ReflexFragmentActivity.show(context, BrowserFragment.class, bundle);
    }

    /**
     * Puts an explicit null title, which Bundle.getString with a default turns into an empty
     * string, so onReceivedTitle later falls back to the page's own title.
     */
    public static void show(Context context, String webUrl) {
        Bundle bundle = new Bundle();
        bundle.putString("title", null);
        bundle.putString("webUrl", webUrl);
        ReflexFragmentActivity.show(context, BrowserFragment.class, bundle);
    }

    @Override
    protected void onBundler(Bundle bundle) {
        try {
            // A missing key and an explicit null value both yield the empty-string default, so
            // both fields are non-null here; they stay null only if reading the bundle throws and
            // the catch runs.
            mTitle = bundle.getString("title", "");
            webUrl = bundle.getString("webUrl", "");
            KLog.e("webUrl = " + webUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle(mTitle);
        canBack();
        progressBar = findView(R.id.progressBar);
        webView = findView(R.id.webView);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // Exposes the GetUrl object to page scripts under that name, where only its
        // @JavascriptInterface methods can be called.
        webView.addJavascriptInterface(new GetUrl(getActivity()), "GetUrl");
        webView.setWebChromeClient(new JWebChromeClient());
        webView.setWebViewClient(new JWebViewClient());
        webView.setDownloadListener(new JDownloadListener());
        flVideoContainer = findView(R.id.flVideoContainer);
    }

    @Override
    protected void initData() {
        // Any address containing "http" anywhere loads as given; one without it, such as
        // "help/faq.html", is appended to the fixed base address and loaded from there.
        if (webUrl.contains("http")) {
            webView.loadUrl(webUrl);
        } else {
            webView.loadUrl("https://web.app.example/" + webUrl);
        }
    }

    /**
     * Flips orientation relative to the current configuration: portrait requests landscape, and
     * any other orientation requests portrait. Entering and leaving a custom view each call this,
     * so the pair turns the screen there and back.
     */
    private void fullScreen() {
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); // 横屏
        } else {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//为竖屏
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes the fragment when the web view has no back history, then calls goBack in either
        // case.
        if (!webView.canGoBack()) {
            finish();
        }
        webView.goBack();
    }

    @Override
    public void onDestroy() {
        // Clears history and destroys the web view, dropping the reference before the base
        // fragment's own teardown runs.
        webView.clearHistory();
        webView.destroy();
        webView = null;
        super.onDestroy();
    }

    /**
     * Hands every download the page starts to the system browser; the user agent, content
     * disposition, MIME type and length are not used.
     */
    private class JDownloadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String
                mimetype, long contentLength) {
            openSystemBrowser(mActivity, url);
        }
    }

    public static void openSystemBrowser(Context mContext, String url) {
        if (TextUtils.isEmpty(url) || !(url.startsWith("http://") || url.startsWith("https://"))) {
            ToastUtils.showShort("下载链接错误！");
            return;
        }
        try {
            Uri uri = Uri.parse(url);
            Intent it = new Intent("android.intent.action.VIEW", uri);
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(it);
        } catch (Exception e) {
            //try again
            try {
                Uri uri = Uri.parse(url);
                Intent it = new Intent();
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                it.setDataAndType(uri, "text/html");
                it.addCategory("android.intent.category.BROWSABLE");
                mContext.startActivity(it);
            } catch (Exception x) {
                x.printStackTrace();
                ToastUtils.showShort("无法浏览此网页");
            }
        }
    }

    public void onPageFinished(WebView view, String url) {
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    private class JWebChromeClient extends WebChromeClient {
        /**
         * Holds the callback from the latest onShowCustomView call.
         */
        WebChromeClient.CustomViewCallback mCallback;

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // A non-empty title passed at launch takes priority. For example, an empty mTitle and
            // a page titled "Help" shows "Help".
            setTitle(!TextUtils.isEmpty(mTitle) ? mTitle : title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            try {
                // At 100 the bar is hidden. Any lower value makes the bar visible again if it was
                // hidden and sets its progress, so a new navigation after a finished load brings
                // the bar back.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String
                defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public void onCloseWindow(WebView window) {
            super.onCloseWindow(window);
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog,
                                      boolean isUserGesture, Message resultMsg) {
            return true;
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin,
                                                       GeolocationPermissions.Callback callback) {
            // Asks the user in a dialog that cannot be dismissed without a choice. Both buttons
            // pass retain as false, so the answer is not remembered and later requests prompt
            // again.
            super.onGeolocationPermissionsShowPrompt(origin, callback);
            new AlertDialog.Builder(mActivity)
                    .setMessage(origin + " 请求获取您的位置信息")
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> callback.invoke(origin, true, false))
                    .setNegativeButton(android.R.string.cancel, (dialog, which) -> callback.invoke(origin, false, false))
                    .show();
        }

        @Override
        public void onGeolocationPermissionsHidePrompt() {
            super.onGeolocationPermissionsHidePrompt();
        }


        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // Rotates the screen, hides the web view and navigation bar, and shows the player view
            // the page supplies in the video container.
            fullScreen();
            webView.setVisibility(View.GONE);
            flVideoContainer.setVisibility(View.VISIBLE);
            findView(R.id.navigationBar).setVisibility(View.GONE);
            flVideoContainer.addView(view);
            mCallback = callback;
            super.onShowCustomView(view, callback);
        }

        @Override
        public void onHideCustomView() {
            // Undoes onShowCustomView: it rotates back, restores both views and the navigation
            // bar, and removes the player view from the container.
            fullScreen();
            webView.setVisibility(View.VISIBLE);
            flVideoContainer.setVisibility(View.GONE);
            findView(R.id.navigationBar).setVisibility(View.VISIBLE);
            flVideoContainer.removeAllViews();
            super.onHideCustomView();
        }
    }

    private class JWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap bitmap) {
            super.onPageStarted(view, url, bitmap);
            KLog.w("url = " + url);
        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            KLog.w("url = " + request.getUrl().toString());
            // Delegates to the string overload so that both WebView callback signatures share one
            // scheme check.
            return this.shouldOverrideUrlLoading(view, request.getUrl().toString());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            KLog.w("url = " + url);
            // For the two app schemes, an ACTION_VIEW intent is started, and true stops the web
            // view from loading the address. If starting fails, a toast is shown and control falls
            // through to false, so the web view tries the address itself. Ordinary links also
            // return false and load in place.
            if (url.startsWith("mqqwpa://") || url.startsWith("mqqapi://")) {//跳转至qq
                KLog.w("url = " + url);
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                } catch (Exception e) {
                    ToastUtils.showShort("未检测到QQ安装");
                    KLog.w("QQ 没安装");
                    e.printStackTrace();
                }
            }
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        }


        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

        }
    }

    /**
     * Bridge object reached from page scripts; it keeps the activity it needs to launch the
     * previewer.
     */
    class GetUrl {
        private Activity activity;

        public GetUrl(Activity activity) {
            this.activity = activity;
        }

        @JavascriptInterface
        public void onImgUrl(String str) {
            KLog.i(str);
            ArrayList<LocalMedia> list = new ArrayList<>(1);
            LocalMedia media = new LocalMedia();
            media.setPath(str);
            list.add(media);
            PictureSelector.create(activity)
                    .openPreview()
                    .setImageEngine(GlideEngine.createGlideEngine())
                    .startActivityPreview(0, true, list);
        }
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_browser;
    }

}
