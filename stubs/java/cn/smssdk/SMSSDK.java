// Stand-in for the SMS sign-in service's SMSSDK (cn.smssdk): a local stand-in that only records the
// app key and secret it is set up with; it sends no message.
package cn.smssdk;

import android.content.Context;

public class SMSSDK {
    private static String appKey;
    private static String appSecret;

    public static void initSDK(Context context, String key, String secret) {
        appKey = key;
        appSecret = secret;
    }
}
