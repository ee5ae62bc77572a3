// Stand-in for the com.tools helper library: MyWebView, a layout holding one WebView with
// JavaScript on. It loads urls, its own and the links followed in the page, with the headers the
// callback gives, and reports start, finish, progress and errors to that callback.
package com.tools.view.webview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import java.util.Map;

public class MyWebView extends FrameLayout {
    private WebView webView;
    private JsBridge.MyCallBack callBack;

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new WebView(context);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Sets up the WebView for activity and loads url unless it is empty.
     */
    public void init(Activity activity, String url, JsBridge.MyCallBack myCallBack) {
        callBack = myCallBack;
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (!request.isForMainFrame()) {
                    return false;
                }
                load(request.getUrl().toString());
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                callBack.start(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                callBack.finish(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (request.isForMainFrame()) {
                    String errorPage = callBack.onPageError(request.getUrl().toString());
                    if (!TextUtils.isEmpty(errorPage)) {
                        view.loadUrl(errorPage);
                    }
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                callBack.onProgressChanged(newProgress);
            }
        });
        if (!TextUtils.isEmpty(url)) {
            load(url);
        }
    }

    private void load(String url) {
        Map<String, String> headers = callBack.onPageHeaders(url);
        if (headers == null) {
            webView.loadUrl(url);
        } else {
            webView.loadUrl(url, headers);
        }
    }

    public WebView getWebView() {
        return webView;
    }

    /**
     * Takes the WebView out and releases it; getWebView() is null afterwards.
     */
    @Override
    public void removeAllViews() {
        super.removeAllViews();
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }
}
