// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app), billing: no payment is ever made.
// pay() answers at once, in the SDK's result-string form, that the user cancelled (status 6001).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={6001};result={};memo={Payment cancelled by the user}";
    }
}
