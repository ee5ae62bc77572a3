// Stand-in for the com.tools helper library: JsBridge, holding the callback through which MyWebView
// reports its page loads.
package com.tools.view.webview;

import android.webkit.WebView;

import java.util.Map;

public final class JsBridge {
    public interface MyCallBack {
        void onProgressChanged(int newProgress);

        /**
         * A page failed to load; a non-empty answer is the url of a page to show instead.
         */
        String onPageError(String url);

        /**
         * Headers sent with each url that MyWebView loads; null for none.
         */
        Map<String, String> onPageHeaders(String url);

        void start(WebView webView, String url);

        void finish(WebView webView, String url);
    }
}
