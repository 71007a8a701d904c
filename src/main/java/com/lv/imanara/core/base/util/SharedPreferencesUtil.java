/*
 * Wraps one private SharedPreferences file in static methods. Every getter and setter fetches the
 * file afresh through getPreferences. Getters fall back to the given or built-in default when a
 * key is missing, and each setter saves its single value with its own apply.
 */
package com.lv.imanara.core.base.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.lv.imanara.core.base.manager.PreferencesManager;

/**
 * アプリ共通のSharedPreferences(ファイル名は PreferencesManager.TAG)を読み書きする。
 * PreferencesManager.init の後に使うこと。
 */
public class SharedPreferencesUtil {

    private SharedPreferencesUtil() {
    }

    /**
     * Looked up on every call rather than kept in a field; PreferencesManager.context must already
     * be set, or this throws NullPointerException.
     */
    private static SharedPreferences getPreferences() {
        return PreferencesManager.context.getSharedPreferences(PreferencesManager.TAG, Context.MODE_PRIVATE);
    }

    /**
     * 未設定のキーは false。PreferencesManager の反転した getter (isNotAgreedToTerms など) はこれを前提にしている。
     */
    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }

    /**
     * 未設定のキーは true。
     */
    public static boolean getBooleanNonKeyTrue(String key) {
        // Use for flags that count as on until first set; a stored false still wins over the
        // default.
        return getBoolean(key, true);
    }

    public static void setBoolean(String key, boolean value) {
        // apply updates the in-memory values at once and writes the file in the background, so a
        // read right after sees the new value, but the write can be lost if the process dies
        // first.
        getPreferences().edit().putBoolean(key, value).apply();
    }

    /**
     * 未設定のキーは null。
     */
    public static String getString(String key) {
        return getString(key, null);
    }

    public static String getString(String key, String defValue) {
        return getPreferences().getString(key, defValue);
    }

    /**
     * null を渡すとキーを削除する。
     */
    public static void setString(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }

    /**
     * 未設定のキーは 0。
     */
    public static int getInt(String key) {
        return getInt(key, 0);
    }

    public static int getInt(String key, int defValue) {
        return getPreferences().getInt(key, defValue);
    }

    public static void setInt(String key, int value) {
        getPreferences().edit().putInt(key, value).apply();
    }

    public static long getLong(String key, long defValue) {
        return getPreferences().getLong(key, defValue);
    }

    public static void setLong(String key, long value) {
        getPreferences().edit().putLong(key, value).apply();
    }

    public static float getFloat(String key, float defValue) {
        return getPreferences().getFloat(key, defValue);
    }

    public static void setFloat(String key, float value) {
        getPreferences().edit().putFloat(key, value).apply();
    }

    /**
     * After removal, each getter returns the default it is given for that key.
     */
    public static void remove(String key) {
        getPreferences().edit().remove(key).apply();
    }
}
