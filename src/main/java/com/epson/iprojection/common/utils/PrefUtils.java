/*
 * Reads and writes app settings as strings in one private SharedPreferences file; numbers are kept
 * as text and parsed back by readInt.
 */
package com.epson.iprojection.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * アプリ設定の読み書き. 値は文字列で保存する
 */
public class PrefUtils {
    private static final String PREF_NAME = "iProjectionPref";

    private static SharedPreferences getPref(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static void write(Context context, String key, String value) {
        // apply writes to disk in the background, but the new value is visible to the next read at
        // once.
        getPref(context).edit().putString(key, value).apply();
    }

    /**
     * @return 保存された文字列. 未保存ならnull
     */
    public static String read(Context context, String key) {
        // Null also comes back when a key was never written.
        return getPref(context).getString(key, null);
    }

    /**
     * @return 保存された数値. 未保存または数値でなければ-1
     */
    public static int readInt(Context context, String key) {
        // A missing key, text such as "abc" and a stored "-1" all return -1.
        String value = read(context, key);
        if (value == null) {
            return -1;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
