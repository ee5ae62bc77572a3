package com.welvaNex.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A progress dialog with a message, as ProgressDialogUtil shows for the main screens, but one per
 * caller so that each screen dismisses its own.
 */
public class LoadingDialog extends ProgressDialog {

	public LoadingDialog(Context context) {
		super(context);
	}

	public static LoadingDialog show(Context context, String message, boolean cancelable, OnCancelListener listener) {
		LoadingDialog dialog = new LoadingDialog(context);
		dialog.setMessage(message);
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(listener);
		dialog.show();
		return dialog;
	}

	public static LoadingDialog showLoading(Context context, String message, boolean cancelable, OnCancelListener listener) {
		return show(context, message, cancelable, listener);
	}
}
