/*
 * Holds one eagerly made instance through which callers pass an op code and data to
 * NativeCipher.call and get its result back unchanged.
 */
package com.weltaria.common;

import com.weltaria.common.jni.NativeCipher;

/**
 * The app environment; jniCall goes to the native cipher (op "3" encrypts a request).
 */
public class UserAppEnv {

    private static final UserAppEnv appEnv = new UserAppEnv();

    public static UserAppEnv getAppEnv() {
        return appEnv;
    }

    public Object jniCall(String op, String data) {
        return NativeCipher.call(op, data);
    }
}
