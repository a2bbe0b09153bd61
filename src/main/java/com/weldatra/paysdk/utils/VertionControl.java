/*
 * Reports whether the device manufacturer string is exactly "Xiaomi".
 */
package com.weldatra.paysdk.utils;

import android.os.Build;

public class VertionControl {

    // 判断设备厂商是否为小米
    public static boolean miuiversion() {
    	return ("Xiaomi".equals(Build.MANUFACTURER));
    }
}
