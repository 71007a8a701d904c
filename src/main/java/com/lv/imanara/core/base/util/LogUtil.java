/*
 * Thin wrappers over android.util.Log: the one-argument forms use the fixed tag "imanara", the
 * two-argument forms take a caller tag.
 */
package com.lv.imanara.core.base.util;

import android.util.Log;

/**
 * ログ出力用のユーティリティ。タグを指定しない出力は共通タグで出す。
 */
public class LogUtil {

    private static final String TAG = "imanara";

    private LogUtil() {
    }

    public static void d(String message) {
        // String.valueOf turns a null message into the text "null" instead of passing null to Log,
        // which rejects a null message.
        Log.d(TAG, String.valueOf(message));
    }

    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void e(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void i(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void v(String message) {
        Log.v(TAG, String.valueOf(message));
    }
}
