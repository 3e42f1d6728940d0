/*
 * Scrambles or hashes a string's UTF-8 bytes for logs and keys; the two static methods are
 * independent and keep no state.
 */
package com.weltaria.common.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncryptUtil {

    /** A light scrambling for debug log lines: each byte XOR 0x5A, then Base64. */
    public static String DBT_EasyEncrypt(String s) {
        byte[] b = String.valueOf(s).getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < b.length; i++) {
            // XOR with one constant undoes itself: 'A' (0x41) becomes 0x1B and then back to 0x41,
            // so Base64-decoding and XORing again restores the text.
            b[i] ^= 0x5A;
        }
        return Base64.encodeToString(b, Base64.NO_WRAP);
    }

    /** The MD5 digest as upper-case hex. */
    public static String getMD5String(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                // Each byte gives two characters, negative ones too (-1 prints FF), so the result
                // is always 32 characters.
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
