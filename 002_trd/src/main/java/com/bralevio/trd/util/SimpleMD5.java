/*
 * Hashes a string with MD5 and writes the 16-byte digest as 32 lowercase hex characters, two per
 * byte.
 */
package com.bralevio.trd.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class SimpleMD5 {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * UTF-8 字节的 MD5，返回 32 位小写十六进制；null 按 "" 处理
     */
    public static String md5(String str) {
        if (str == null) {
            str = "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(str.getBytes(StandardCharsets.UTF_8));
            char[] chars = new char[bytes.length * 2];
            for (int i = 0; i < bytes.length; i++) {
                // The mask after the shift drops the sign bits of the signed byte. For example,
                // 0xAB is -85, -85 >> 4 is -6, and -6 & 0x0f is 10, giving 'a'.
                chars[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
                chars[i * 2 + 1] = HEX[bytes[i] & 0x0f];
            }
            return new String(chars);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
