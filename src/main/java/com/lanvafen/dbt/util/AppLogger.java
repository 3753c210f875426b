/*
 * Both levels write under the single tag dbt, so one logcat filter shows every message.
 */
package com.lanvafen.dbt.util;

import android.util.Log;

/**
 * 日志输出，null 消息记为 "null"
 */
public class AppLogger {

    private static final String TAG = "dbt";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
