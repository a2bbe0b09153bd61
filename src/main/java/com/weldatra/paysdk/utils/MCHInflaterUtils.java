/*
 * Turns resource names into ids for layouts, view ids and drawables.
 */
package com.weldatra.paysdk.utils;

import android.content.Context;

/**
 * 按名称查找资源 id。
 */
public class MCHInflaterUtils {
    /**
     * getIdentifier searches the host app's package and returns 0 when no resource of that name
     * and type exists, rather than throwing.
     */
    private static int getId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayout(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getControl(Context context, String name) {
        return getId(context, name, "id");
    }

    public static int getDrawable(Context context, String name) {
        return getId(context, name, "drawable");
    }
}
