package com.welvaNex.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * A short tip shown as a toast. Each show replaces the tip still showing.
 */
public class TipDialog {
	private final Context context;
	private Toast toast;

	public TipDialog(Context context) {
		this.context = context;
	}

	/**
	 * duration is a Toast duration: Toast.LENGTH_LONG shows long, any other value short.
	 */
	public void show(String text, int duration) {
		cancel();
		toast = Toast.makeText(context, text, duration);
		toast.show();
	}

	public void show(int textId, int duration) {
		show(context.getString(textId), duration);
	}

	public void cancel() {
		if (toast != null) {
			toast.cancel();
		}
	}
}
