/*
 * Writes messages to the platform log under a shared tag or the caller's tag. The non-public
 * methods are gated by Constant.DEBUGMODE.
 */
package com.weltaria.common.utils;

import android.util.Log;

import com.weltaria.common.Constant;

/**
 * LogD/LogE write only when the game turned logging on; PublicLogD/E always write.
 */
public class DBTLogger {

    private static final String TAG = "DBT-SDK";

    public static void LogD(String msg) {
        LogD(TAG, msg);
    }

    public static void LogD(String tag, String msg) {
        if (Constant.DEBUGMODE) {
            // String.valueOf turns a null message into "null", which Log would not accept as a
            // message.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void LogE(String tag, String msg) {
        if (Constant.DEBUGMODE) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void PublicLogD(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void PublicLogE(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
