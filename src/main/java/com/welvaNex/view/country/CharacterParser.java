/*
 * Maps a string to lower-case initials one character at a time. ASCII passes through unchanged.
 * Other characters are encoded as GB2312, and their two-byte code is looked up in a table of range
 * starts, one range per letter.
 */
package com.welvaNex.view.country;

import java.nio.charset.Charset;

/**
 * 汉字转拼音：英文字符原样保留，GB2312 一级汉字转成其拼音首字母，其他字符原样保留。
 */
public class CharacterParser {
    /**
     * GB2312 code of the first character of each initial A..Z (I, U and V have no own characters).
     */
    private static final int[] CODES = {0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE,
            0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA,
            0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA};
    private static final char[] LETTERS = {'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'l', 'm', 'n',
            'o', 'p', 'q', 'r', 's', 't', 'w', 'x', 'y', 'z'};
    private static CharacterParser characterParser = new CharacterParser();

    public static CharacterParser getInstance() {
        return characterParser;
    }

    /**
     * 把一个词转换成拼音（汉字取首字母）
     */
    public String getSelling(String chs) {
        StringBuilder buffer = new StringBuilder();
        // A null string throws NullPointerException, and an empty one gives an empty result.
        for (int i = 0; i < chs.length(); i++) {
            buffer.append(convert(chs.charAt(i)));
        }
        return buffer.toString();
    }

    private char convert(char c) {
        if (c < 0x80) {
            return c;
        }
        byte[] bytes = String.valueOf(c).getBytes(Charset.forName("GB2312"));
        if (bytes.length < 2) {
            return c;
        }
        // Masking with 0xff undoes Java's byte sign extension: bytes 0xB0 and 0xA1 join to 0xB0A1,
        // the first table entry, which maps to 'a'.
        int code = ((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff);
        for (int i = 0; i < LETTERS.length; i++) {
            // Each letter covers a half-open range from its entry up to the next. A code outside
            // every range comes back unchanged.
            if (code >= CODES[i] && code < CODES[i + 1]) {
                return LETTERS[i];
            }
        }
        return c;
    }
}
