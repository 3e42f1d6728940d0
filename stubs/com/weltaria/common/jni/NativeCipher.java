// Stand-in for the native cipher library behind UserAppEnv.jniCall (the maker's JNI code).
package com.weltaria.common.jni;

import com.weltaria.common.utils.AESCrypt;

/**
 * Op "3" encrypts a request's parameters (AES, this stand-in's own key), op "4" decrypts them (the
 * servers' stand-in uses it); other ops answer null.
 */
public class NativeCipher {

    private static final String KEY = "standin-cipher16";
    private static final String IV = "0000000000000000";

    public static Object call(String op, String data) {
        if ("3".equals(op)) {
            return AESCrypt.encrypt(data, KEY, IV);
        }
        if ("4".equals(op)) {
            return AESCrypt.decrypt(data, KEY, IV);
        }
        return null;
    }
}
