/*
 * Returns 16 new bytes from SecureRandom on each call, for use as a salt.
 */
package com.welvaNex.utils;

import java.security.SecureRandom;

/**
 * AES 密钥辅助：生成随机盐。
 */
public class AESKeyHelper {
    private static final int SALT_LENGTH = 16;

    public static byte[] secureByteRandom() {
        byte[] salt = new byte[SALT_LENGTH];
        new SecureRandom().nextBytes(salt);
        return salt;
    }
}
