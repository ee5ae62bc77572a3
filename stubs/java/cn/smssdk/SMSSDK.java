// Stand-in for the SMS sign-in service's SMSSDK (cn.smssdk): a local stand-in that sends no message,
// so setting it up does nothing.
package cn.smssdk;

import android.content.Context;

public class SMSSDK {
    public static void initSDK(Context context, String key, String secret) {
    }
}
