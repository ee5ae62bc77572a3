package com.welvaNex.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.welvaNex.MyApp;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Language, password and input helpers.
 */
public class AppUtil {
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    /**
     * Applies the saved language (MyApp.getLanguageType, such as "zh_CN" or "en_US") to the
     * context's resources, so that strings resolved afterwards use it.
     */
    public static void initLanguage(Context context) {
        String[] parts = MyApp.getInstance().getLanguageType().split("_");
        Locale locale = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    /**
     * The language code sent to the server as lg: "zh-CN", "zh-TW", "ja" or "en".
     */
    public static String formatLanguage() {
        String language = MyApp.getInstance().getLanguageType();
        if (language.contains("zh")) {
            return language.contains("TW") ? "zh-TW" : "zh-CN";
        }
        return language.contains("ja") ? "ja" : "en";
    }

    /**
     * Lower-case hex md5 of the text, as passwords are sent.
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static boolean isEmail(String text) {
        return !TextUtils.isEmpty(text) && EMAIL.matcher(text).matches();
    }

    /**
     * 3 when the password is empty, 4 when it is shorter than 6, 5 when the confirmation differs,
     * 0 when it is fine.
     */
    public static int checkPwd(String pwd, String confirm) {
        if (TextUtils.isEmpty(pwd)) {
            return 3;
        }
        if (pwd.length() < 6) {
            return 4;
        }
        if (!pwd.equals(confirm)) {
            return 5;
        }
        return 0;
    }

    public static boolean checkPermission(Context context, String permission) {
        return PermissionsUtil.hasPermissions(context, permission);
    }
}
