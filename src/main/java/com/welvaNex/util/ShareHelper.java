package com.welvaNex.util;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.welvaNex.R;
import com.welvaNex.utils.ShareUtil;

/**
 * The share menu of the picture pager: a bar at the bottom whose entry hands the title and text
 * on to the system share sheet (the main version's ShareUtil).
 */
public class ShareHelper extends PopupWindow implements View.OnClickListener {
	private final Activity activity;
	private String title;
	private String text;

	public ShareHelper(Activity activity) {
		super(LayoutInflater.from(activity).inflate(R.layout.share_menu, null), ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		this.activity = activity;
		setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.white)));
		getContentView().findViewById(R.id.share_menu_more).setOnClickListener(this);
		getContentView().findViewById(R.id.share_menu_cancel).setOnClickListener(this);
	}

	/**
	 * image: a picture to send along, null for the text alone (the only use); mode "online": the
	 * text holds the address of the content on the net.
	 */
	public void setShareContent(String image, String title, String text, String mode) {
		this.title = title;
		this.text = text;
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (v.getId() == R.id.share_menu_more) {
			new ShareUtil(activity).shareText(title, text);
		}
	}
}
