/*
 * Sends the app's log messages to Android's Log under one shared tag, so every message can be
 * filtered by that tag; each method maps to one log level.
 */
package com.epson.iprojection.common;

import android.util.Log;

/**
 * アプリ共通のログ出力
 */
public class Lg {
    private static final String TAG = "PjApp";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
