package com.welvaNex.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Runtime permissions: asks for them and reports each one's outcome to the PermissionCallbacks.
 */
public class PermissionsUtil {

    public static boolean hasPermissions(Context context, String... perms) {
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * rationale is not shown; every caller passes "".
     */
    public static void requestPermissions(Activity activity, String rationale, int requestCode, String... perms) {
        ActivityCompat.requestPermissions(activity, perms, requestCode);
    }

    /**
     * Calls onPermissionsGranted once per granted permission and onPermissionsDenied once per denied
     * one; the deny type is "never" when the system will not ask again.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Object receiver) {
        PermissionCallbacks callbacks = (PermissionCallbacks) receiver;
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                callbacks.onPermissionsGranted(requestCode, permissions[i]);
            } else {
                boolean never = receiver instanceof Activity
                        && !ActivityCompat.shouldShowRequestPermissionRationale((Activity) receiver, permissions[i]);
                callbacks.onPermissionsDenied(requestCode, permissions[i], never ? "never" : "denied");
            }
        }
    }

    public static String[] getReadWriteStoragePermission() {
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    /**
     * Offers to open the app's settings page, where a permission that the system no longer asks
     * for can be granted.
     */
    public static void goSettings2Permissions(final Activity activity, String title, String buttonText, final int requestCode) {
        new AlertDialog.Builder(activity).setMessage(title)
                .setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivityForResult(intent, requestCode);
                    }
                }).show();
    }

    public interface PermissionCallbacks {
        void onPermissionsGranted(int requestCode, String permission);

        void onPermissionsDenied(int requestCode, String permission, String denyType);
    }
}
