package com.welvaNex.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The older screens' name for the main version's view.EditTextWithClear.
 */
public class EditTextWithClear extends com.welvaNex.view.EditTextWithClear {

	public EditTextWithClear(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
