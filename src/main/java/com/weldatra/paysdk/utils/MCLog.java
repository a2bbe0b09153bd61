/*
 * Logs at error or warning level, writing the text null in place of a null message.
 */
package com.weldatra.paysdk.utils;

import android.util.Log;

public class MCLog {
    public static void e(String tag, String msg) {
        Log.e(tag, msg == null ? "null" : msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg == null ? "null" : msg);
    }
}
