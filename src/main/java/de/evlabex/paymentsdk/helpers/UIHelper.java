package de.evlabex.paymentsdk.helpers;

import android.app.Activity;
import android.os.Build;

import androidx.core.content.ContextCompat;

public final class UIHelper {

    private UIHelper() {
    }

    /**
     * Colors the status bar with a color resource; throws NotFoundException for any other resource.
     */
    public static void setStatusBarColor(int colorResourceId, Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorResourceId));
        }
    }
}
