/*
 * Reads and writes strings and ints in one private preferences file belonging to the SDK.
 */
package com.weldatra.paysdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 的本地存储；未保存的字符串返回 ""。
 */
public class PreSharedManager {
    private static final String NAME = "mch_sdk";

    private static SharedPreferences get(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, Context context) {
        return get(context).getString(key, "");
    }

    /**
     * A null value is stored as "", which matches what getString returns for a missing key. apply
     * writes to disk in the background, while reads see the new value at once.
     */
    public static void setString(String key, String value, Context context) {
        get(context).edit().putString(key, value == null ? "" : value).apply();
    }

    public static int getInt(String key, Context context, int defValue) {
        return get(context).getInt(key, defValue);
    }

    public static void setInt(String key, int value, Context context) {
        get(context).edit().putInt(key, value).apply();
    }
}
