/*
 * Looks up a resource id by type and name in the app's package; getIdentifier returns 0 when
 * nothing matches.
 */
package com.weldatra.paysdk.dialog;

import android.content.Context;

public class DialogUtil {
    /**
     * 按类型（layout、id、drawable...）和名称取资源 id。
     */
    public static int getIdByName(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
