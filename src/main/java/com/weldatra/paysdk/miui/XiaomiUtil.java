/*
 * Detects MIUI, reads whether the app holds the overlay app-op, and opens a system screen where
 * the user can grant it. The two checks are independent of each other, and
 * openMiuiPermissionActivity falls back to the standard app details screen when MIUI's editor is
 * absent.
 */
package com.weldatra.paysdk.miui;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;

/**
 * MIUI（和魅族）悬浮窗权限。
 */
public class XiaomiUtil {
    public static boolean isMIUI() {
        try {
            // SystemProperties is hidden from the public SDK, so its get(String) is reached by
            // reflection. Any reflection failure is reported as not MIUI.
            Class<?> properties = Class.forName("android.os.SystemProperties");
            String name = (String) properties.getMethod("get", String.class).invoke(null, "ro.miui.ui.version.name");
            return name != null && !name.isEmpty();
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isMiuiFloatWindowOpAllowed(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // Only MODE_ALLOWED counts. MODE_DEFAULT, MODE_IGNORED and MODE_ERRORED all give false.
        return appOps.checkOpNoThrow(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, Process.myUid(),
                context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }

    /**
     * 打开 MIUI 的应用权限页，没有时打开应用详情。
     */
    public static void openMiuiPermissionActivity(Context context) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.putExtra("extra_pkgname", context.getPackageName());
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + context.getPackageName()));
        }
        // NEW_TASK lets this start from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
