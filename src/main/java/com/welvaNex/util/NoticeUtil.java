/*
 * Shows one status bar notice from the application context. On Android 8 and later it first
 * registers a low-importance channel, then posts under a fixed id, so a later call overwrites the
 * shown notice instead of adding one.
 */
package com.welvaNex.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.welvaNex.R;
import com.welvaNex.activity.MyApplication;

/**
 * The one status bar notice of the older screens (downloads, deletions); each call replaces it.
 */
public class NoticeUtil {
	private static final String CHANNEL = "notice";
	private static final int NOTICE_ID = 1;

	public static void showNotice(String title, String text) {
		Context context = MyApplication.getInstance().getAppContext();
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Creating a channel that already exists does not replace it, so this runs on every
			// call.
			manager.createNotificationChannel(new NotificationChannel(CHANNEL, context.getString(R.string.app_name),
					NotificationManager.IMPORTANCE_LOW));
		}
		// A small icon is required by the builder for the notice to post.
		manager.notify(NOTICE_ID, new NotificationCompat.Builder(context, CHANNEL).setSmallIcon(R.mipmap.logo_air)
				.setContentTitle(title).setContentText(text).build());
	}
}
