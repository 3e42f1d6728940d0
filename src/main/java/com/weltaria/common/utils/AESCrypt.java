/*
 * Builds a fresh cipher on every call from the UTF-8 bytes of the key and IV, so encrypt and
 * decrypt share no state. encrypt gives Base64 without line breaks; decrypt takes standard Base64.
 */
package com.weltaria.common.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5 with the key and IV the caller passes; the cipher text travels as Base64. A failure
 * gives null. base64Decode and base64Encode serve only the unhiding of hidden strings, which this
 * build does not do: they throw.
 */
public class AESCrypt {

    private static Cipher cipher(int mode, String key, String iv) throws Exception {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // AES needs a key of 16, 24 or 32 bytes and an IV of 16 bytes, counted after UTF-8
        // encoding. Any other length makes init throw, which the callers turn into null.
        c.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        return c;
    }

    /**
     * A null data, key or iv throws inside the try and also gives null.
     */
    public static String encrypt(String data, String key, String iv) {
        try {
            byte[] out = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(data.getBytes(StandardCharsets.UTF_8));
            // NO_WRAP keeps the result on one line, with no trailing newline.
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            DBTLogger.LogE("AESCrypt", "encrypt failed: " + e);
            return null;
        }
    }

    public static String decrypt(String data, String key, String iv) {
        try {
            // Bad Base64 or bad padding makes this throw, so the result is null.
            byte[] out = cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(Base64.decode(data, Base64.DEFAULT));
            return new String(out, StandardCharsets.UTF_8);
        } catch (Exception e) {
            DBTLogger.LogE("AESCrypt", "decrypt failed: " + e);
            return null;
        }
    }

    public static byte[] base64Decode(String s) {
        throw new UnsupportedOperationException("hidden strings are not decoded");
    }

    public static String base64Encode(byte[] b) {
        throw new UnsupportedOperationException("hidden strings are not decoded");
    }
}
