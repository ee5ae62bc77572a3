/*
 * Shows a web page in a MyWebView under a title bar, in one of two modes chosen by the "type"
 * intent extra. The "payment" mode builds a payment page address from order, transaction, card,
 * token and language values, while any other mode loads the "url" extra. onCreate fills the url,
 * title and type fields, then calls initData, which links page-load callbacks to the progress
 * dialog, loads the page and exposes a script bridge. The back key, the title-bar back button and
 * the bridge all leave the same way: in payment mode they first open OrderActivity, then finish
 * this screen.
 */
package com.welvaNex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.welvaNex.MyApp;
import com.welvaNex.R;
import com.welvaNex.base.BaseActivity;
import com.welvaNex.utils.MyLog;
import com.tools.view.webview.JsBridge.MyCallBack;
import com.tools.view.webview.MyWebView;

import java.util.Map;

public class WebViewActivity extends BaseActivity {
    private MyWebView webView;
    private String url;
    private String title;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        ButterKnife.bind(this);
        webView = findViewById(R.id.web_view_settings);
        Intent intent = getIntent();
        // The extra is read twice; a missing or empty value becomes "", so type is never null and
        // the later type.equals checks need no guard.
        type = TextUtils.isEmpty(intent.getStringExtra("type")) ? "" : intent.getStringExtra("type");
        if (type.equals("payment")) {
            String orderCode = intent.getStringExtra("orderCode");
            String transCode = intent.getStringExtra("transCode");
            String cardType = intent.getStringExtra("cardType");
            String token = intent.getStringExtra("token");
            title = getString(R.string.pay);
            // Every parameter follows the "#" fragment, so it travels to the page's script inside
            // the address rather than to the server with the request; terminal=2 is added in both
            // modes.
            url = "https://web.parkphoto.example/#/payment?orderCode=" + orderCode + "&transCode=" + transCode + "&cardType=" + cardType + "&access_token=" + token + "&lg=" + MyApp.getInstance().getLanguageType() + "&terminal=2";
        } else {
            // "&" is appended directly, so the incoming url is expected to already carry a query
            // string; the trailing millisecond clock value makes each load address different.
            url = intent.getStringExtra("url") + "&terminal=2&" + System.currentTimeMillis();
            // With no title extra, the FAQ title string is used.
            title = TextUtils.isEmpty(intent.getStringExtra("title")) ? getString(R.string.login_faq) : intent.getStringExtra("title");
        }
        setTopTitle(title);
        // The dialog is shown before loading begins; the finish callback in initData dismisses it.
        showPWProgressDialog();

        initData();
    }

    /**
     * Must run after onCreate has set url and type, because the key handler and the load below
     * read them.
     */
    private void initData() {
        webView.init(this, "", new MyCallBack() {
            @Override
            public void onProgressChanged(int newProgress) {
            }

            @Override
            public String onPageError(String url) {
                return null;
            }

            @Override
            public Map<String, String> onPageHeaders(String url) {
                return null;
            }

            // The dialog is shown again on every page start the view reports, so each navigation
            // inside the page shows it until the matching finish hides it.
            @Override
            public void start(WebView webView, String url) {
                MyLog.i("url start", url);
                showPWProgressDialog();
            }

            @Override
            public void finish(WebView webView, String url) {
                dismissPWProgressDialog();
            }
        });
        webView.getWebView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down is acted on, so one back press finishes the screen once rather
                // than on both down and up.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                        if (type.equals("payment")) {
                            startActivity(OrderActivity.class);
                        }
                        finishActivity();
                    }
                }
                // Every key event reaching the WebView is consumed here, not only back.
                return true;
            }
        });
        // Lets the page use localStorage and sessionStorage.
        webView.getWebView().getSettings().setDomStorageEnabled(true);
        webView.getWebView().loadUrl(url);
        // Page script reaches the bridge as window.evlaBex.evlaBex(...).
        webView.getWebView().addJavascriptInterface(new EvlaBex(), "evlaBex");
    }

    /**
     * Title-bar back button, with the same exit as the back key and the script bridge.
     */
    @Override
    public void TopLeftViewClick(View view) {
        super.TopLeftViewClick(view);
        if (type.equals("payment")) {
            startActivity(OrderActivity.class);
        }
        finishActivity();
    }

    private class EvlaBex {
        public EvlaBex(){
        }

        /**
         * Page script calls this under the name "evlaBex", on a WebView thread rather than the
         * main thread. orderCode is not used.
         */
        @JavascriptInterface
        public void evlaBex(String orderCode) {
            if (type.equals("payment")) {
                startActivity(OrderActivity.class);
            }
            finishActivity();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Child views of the container are removed first, then any load still in progress is
        // stopped.
        webView.removeAllViews();
        if (webView.getWebView() != null) {
            webView.getWebView().stopLoading();
        }
    }
}
