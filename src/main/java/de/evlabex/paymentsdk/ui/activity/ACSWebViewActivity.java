/*
 * Shows the 3-D Secure page from HTML passed in the intent and reports its result in one of two
 * ways: as an activity result to a caller that started it for one, or as a local
 * E_EVLABEX_WEBVIEW_RESPONSE broadcast. Both paths first drop the handler's pending work and then
 * close the page. On both paths the result is marked as neither a back press nor an expired
 * timeout.
 */
package de.evlabex.paymentsdk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Shows the card issuer's 3-D Secure page (the ACS answer to the SDK's form post) and hands back
 * the result that the page reports through mobileTransactionHandler.
 */
public class ACSWebViewActivity extends WebViewActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        reloadPage();
    }

    @Override
    protected void reloadPage() {
        // The URL extra serves as the base URL, so relative links in the CONTENT HTML resolve
        // against it.
        webView.loadDataWithBaseURL(getIntent().getStringExtra(URL), getIntent().getStringExtra("CONTENT"),
                "text/html", "UTF-8", null);
    }

    @Override
    protected void sendTransactionResult(String transactionResult) {
        // Dropping every pending message and callback of the handler keeps queued work from
        // running after the result is set.
        handler.removeCallbacksAndMessages(null);
        setResult(Activity.RESULT_OK, resultIntent(new Intent(), transactionResult));
        finish();
    }

    @Override
    protected void returnTransactionResult(String transactionResult) {
        handler.removeCallbacksAndMessages(null);
        LocalBroadcastManager.getInstance(this).sendBroadcast(
                resultIntent(new Intent("E_EVLABEX_WEBVIEW_RESPONSE"), transactionResult));
        finish();
    }

    /**
     * Both result paths share these three extras, so a receiver reads the same keys whichever way
     * the result arrives.
     */
    private Intent resultIntent(Intent intent, String transactionResult) {
        intent.putExtra("TAG_BACK_PRESSED", false);
        intent.putExtra("TAG_TIMEOUT_EXPIRED", false);
        intent.putExtra("TAG_ACS_RESULT_DATA", transactionResult);
        return intent;
    }
}
