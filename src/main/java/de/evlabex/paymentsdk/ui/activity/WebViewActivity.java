/*
 * Hosts a payment page in a full-screen WebView that cannot be screenshotted, and reports how the
 * page ended. onCreate reads the loading message, title, toolbar background and timeout from the
 * intent. It then enables JavaScript, exposes a bridge named "mobileTransactionHandler" and shows
 * a progress dialog that stays up until the first page load finishes. Transaction-state callbacks
 * from the page go to the two abstract hooks. Status outcomes (cancel, SSL error, timeout) become
 * an activity result when there is a calling activity, and a local broadcast otherwise. The
 * main-thread handler and resultSent are shared, so that sending a status result also cancels the
 * pending timeout.
 */
package de.evlabex.paymentsdk.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import de.evlabex.paymentsdk.R;
import de.evlabex.paymentsdk.helpers.UIHelper;

/**
 * Payment activity for full page web view
 */
public abstract class WebViewActivity extends AppCompatActivity {
    public static final String URL = "URL";

    /**
     * String resource id for the progress dialog text, taken from the "LOADING_MESSAGE" extra; it
     * is -1 when the extra is absent.
     */
    protected int loadingMessageId;

    protected String resultValue;

    protected WebView webView;
    protected ProgressDialog progressDialog;
    protected Handler handler;
    protected SwipeRefreshLayout swipeRefresh;

    /**
     * Seconds to wait after the page reports that processing has started, taken from "TIMEOUT";
     * the default is 30.
     */
    protected int timeoutSeconds;

    /**
     * True until the first onPageFinished, which is the only page finish that closes the opening
     * progress dialog.
     */
    protected boolean initialLoad = true;
    /**
     * Set once a status result is delivered; the scheduled timeout checks it so that a late
     * timeout never sends a second result.
     */
    private boolean resultSent;

    /**
     * Both ids come from intent extras, where -999 means the extra was not supplied; setupToolbar
     * shows the custom toolbar only when a title id is present.
     */
    private int customTitleId;
    private int toolbarBackgroundId;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the payment page out of screenshots and out of the recent-apps
        // preview.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        setContentView(R.layout.paymentsdk_a_webview);
        // Created on the main thread, so it posts to the main looper; bridge callbacks run off the
        // UI thread and send view work through it, and all its pending work is dropped when a
        // status result is sent.
        handler = new Handler();
        swipeRefresh = findViewById(R.id.swipe_container);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadPage();
            }
        });

        loadingMessageId = getIntent().getIntExtra("LOADING_MESSAGE", -1);
        customTitleId = getIntent().getIntExtra("CUSTOM_TITLE", -999);
        toolbarBackgroundId = getIntent().getIntExtra("TOOLBAR_BACKGROUND", -999);
        timeoutSeconds = getIntent().getIntExtra("TIMEOUT", 30);

        webView = findViewById(R.id.paymentsdk_a_webview_webview);

        // Must run after the extras are read, because it depends on customTitleId and
        // toolbarBackgroundId.
        setupToolbar();

        webView.getSettings().setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Page script reaches MyJavaScriptInterface as the global "mobileTransactionHandler"; only
        // its @JavascriptInterface methods can be called from the page.
        webView.addJavascriptInterface(new MyJavaScriptInterface(), "mobileTransactionHandler");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Only the first finished load closes the opening dialog; later loads, such as
                // pull-to-refresh reloads, only stop the swipe indicator.
                if (initialLoad) {
                    progressDialog.dismiss();
                    initialLoad = false;
                }
                swipeRefresh.setRefreshing(false);
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {
                // Cancelling refuses to load the page with the bad certificate; the activity then
                // closes with backPressed true and timeout false, the same flags a user cancel
                // produces.
                handler.cancel();
                finishWithStatus(true, false);
            }
        });

        // Shown last in onCreate and closed either by the first onPageFinished or by a bridge
        // callback; it is not cancelable, so tapping outside or pressing back does not dismiss it.
        progressDialog = ProgressDialog.show(WebViewActivity.this, null, getResources().getString(loadingMessageId), true, false);
    }

    /**
     * Methods the page script calls; WebView runs them on its own background thread, not the UI
     * thread.
     */
    class MyJavaScriptInterface {
        @JavascriptInterface
        @SuppressWarnings("unused")
        public void onRequestStateChanged(String method, String statusCode, String state, String description) {
            // All four arguments are ignored: any request-state change ends the activity with an
            // empty transaction state.
            progressDialog.dismiss();
            finishWithTransactionState("");
        }

        @JavascriptInterface
        @SuppressWarnings("unused")
        public void onTransactionChange(String state) {
            progressDialog.dismiss();
            finishWithTransactionState(state);
        }

        @JavascriptInterface
        @SuppressWarnings("unused")
        public void onProcessingStart() {
            // Showing a dialog and disabling the swipe touch views, so this work is posted to the
            // main-thread handler.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    progressDialog = ProgressDialog.show(
                            WebViewActivity.this,
                            null,
                            getResources().getString(loadingMessageId),
                            true,
                            false
                    );
                    swipeRefresh.setEnabled(false);
                }
            });

            // Timeout watchdog: with the default of 30 seconds it fires after 30 × 1000 = 30000
            // ms, and it ends the activity only if no status result has been sent by then.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!resultSent) {
                        onTimeout();
                    }
                }
            }, timeoutSeconds * 1000);
        }
    }

    /**
     * setting up toolbar
     */
    private void setupToolbar() {
        // With no title extra (-999) the toolbar keeps its layout visibility and gets no back
        // handler or title.
        if (customTitleId != -999) {
            View toolbar = findViewById(R.id.paymentsdk_v_toolbar);
            toolbar.setVisibility(View.VISIBLE);
            findViewById(R.id.paymentsdk_toolbar_back_wrapper).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            TextView titleView = findViewById(R.id.paymentsdk_toolbar_title);
            titleView.setText(getText(customTitleId));

            // A failure while applying the background is printed and swallowed, so a bad resource
            // id leaves the default toolbar in place instead of crashing onCreate.
            try {
                if (toolbarBackgroundId != -999) {
                    toolbar.setBackgroundResource(toolbarBackgroundId);
                    UIHelper.setStatusBarColor(toolbarBackgroundId, this);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back never leaves at once: "yes" cancels the payment through finishAsCancelled, and "no"
        // only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.paymentsdk_canceling_payment_msg));
        builder.setPositiveButton(getString(R.string.paymentsdk_confirm_dialog_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finishAsCancelled();
            }
        });
        builder.setNegativeButton(getString(R.string.paymentsdk_confirm_dialog_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    /**
     * called once timeout expired
     */
    private void onTimeout() {
        progressDialog.dismiss();
        finishWithStatus(false, true);
    }

    /**
     * finish this activity with transaction start or cancellation error
     *
     * @param backPressed true if back was pressed
     */
    private void finishWithStatus(boolean backPressed, boolean timeout) {
        // With no calling activity (the activity was started without asking for a result),
        // setResult would reach nobody, so the outcome goes out as a local broadcast instead.
        if (getCallingActivity() == null) {
            broadcastResultAndFinish(backPressed, timeout);
        } else {
            setResultAndFinish(backPressed, timeout);
        }
    }

    /**
     * finish this transaction with transaction result from webview
     *
     * @param result to pass to setResult
     */
    private void finishWithTransactionState(String result) {
        // The same split applies to transaction states, but delivery is left to the subclass
        // hooks: returnTransactionResult when not started for result, sendTransactionResult
        // otherwise.
        if (getCallingActivity() == null) {
            returnTransactionResult(result);
        } else {
            sendTransactionResult(result);
        }
    }

    /**
     * setting transaction result as result of this activity with given timeout or back pressed flags
     *
     * @param backPressed,  if back was pressed this activity is finishing
     * @param timeoutExpired if timeout expired
     */
    private void setResultAndFinish(boolean backPressed, boolean timeoutExpired) {
        // Clearing the handler cancels the pending timeout before the result is set, and
        // resultSent stops a timeout run that is already queued.
        handler.removeCallbacksAndMessages(null);
        resultSent = true;
        Intent resultIntent = new Intent();
        resultIntent.putExtra("TAG_BACK_PRESSED", backPressed);
        resultIntent.putExtra("TAG_TIMEOUT_EXPIRED", timeoutExpired);

        // Always RESULT_OK; the caller tells a cancel from a timeout only by the two boolean
        // extras.
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    /**
     * returning transaction result with given timeout or back pressed flags
     *
     * @param backPressed,  if back was pressed this activity is finishing
     * @param timeoutExpired if timeout expired
     */
    protected void broadcastResultAndFinish(boolean backPressed, boolean timeoutExpired) {
        handler.removeCallbacksAndMessages(null);
        resultSent = true;
        // Receivers must register for this action with LocalBroadcastManager; the broadcast stays
        // inside this app's process.
        Intent result = new Intent("E_EVLABEX_WEBVIEW_RESPONSE");
        result.putExtra("TAG_BACK_PRESSED", backPressed);
        result.putExtra("TAG_TIMEOUT_EXPIRED", timeoutExpired);
        LocalBroadcastManager.getInstance(this).sendBroadcast(result);
        finish();
    }

    /**
     * passing transaction result out of this activity when it was started for result
     *
     * @param transactionResult evlabex transaction as String
     */
    protected abstract void sendTransactionResult(String transactionResult);

    /**
     * returning transaction result with given method
     *
     * @param transactionResult evlabex transaction as String
     */
    protected abstract void returnTransactionResult(String transactionResult);

    @Override
    protected void onStart() {
        super.onStart();
        // Pull-to-refresh is enabled only while the WebView is at its very top (scrollY 0), so
        // pulling down inside a scrolled page scrolls it instead of reloading.
        swipeRefresh.getViewTreeObserver().addOnScrollChangedListener(scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                WebViewActivity.this.swipeRefresh.setEnabled(webView.getScrollY() == 0);
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The same instance kept in scrollListener is removed here, so repeated start and stop
        // cycles do not stack up listeners.
        swipeRefresh.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);

    }

    private ViewTreeObserver.OnScrollChangedListener scrollListener;

    /**
     * FINISH this activity with cancellation
     */
    protected void finishAsCancelled() {
        // Reported exactly like a confirmed back press: backPressed true, timeout false.
        finishWithStatus(true, false);
    }

    /**
     * RELOAD current web page
     */
    protected abstract void reloadPage();
}
