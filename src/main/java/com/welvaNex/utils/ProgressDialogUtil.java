/*
 * Keeps one ProgressDialog in static fields together with the context it was built on.
 * showProgress reuses it only for the same context while it is showing; otherwise it dismisses it
 * and builds a new one.
 */
package com.welvaNex.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The one progress dialog of the app. Showing it again only changes its message.
 */
public class ProgressDialogUtil {
    private static ProgressDialog mDialog;
    private static Context mDialogContext;

    public static void showProgress(Context context, String msg) {
        // The context is compared by identity, so a dialog on another activity is replaced, not
        // updated.
        if (mDialog != null && mDialog.isShowing() && mDialogContext == context) {
            mDialog.setMessage(msg);
            return;
        }
        dismiss();
        mDialog = new ProgressDialog(context);
        mDialogContext = context;
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage(msg);
        mDialog.show();
    }

    public static void dismiss() {
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            mDialog = null;
            mDialogContext = null;
        }
    }
}
