package com.welvaNex.widget.wheelview;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.welvaNex.view.pickaddress.ChangeBirthDialog;

/**
 * The older screens' birthday picker; it hands on to the main version's ChangeBirthDialog and keeps
 * its date between openings. The picked date goes to the handler as DATE_SELECTED with obj
 * String[]{year, month, day} (month and day of two digits).
 */
public class SelectDateWeidget implements ChangeBirthDialog.OnBirthListener {
	public static final int DATE_SELECTED = 3;
	private final Handler handler;
	private final ChangeBirthDialog dialog;

	public SelectDateWeidget(Context context, Handler handler) {
		this.handler = handler;
		dialog = new ChangeBirthDialog(context);
		dialog.setBirthdayListener(this);
	}

	/**
	 * Shows the picker over the screen that anchor belongs to.
	 */
	public void showPopupWindow(View anchor) {
		dialog.show();
	}

	@Override
	public void onClick(String year, String month, String day) {
		handler.obtainMessage(DATE_SELECTED, new String[]{year, month, day}).sendToTarget();
	}
}
