/*
 * Shows a two-button dialog asking for overlay permission. OK hands the stored context to the
 * observer's toquanxian, and Cancel only dismisses.
 */
package com.weldatra.paysdk.miui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.weldatra.paysdk.QWXmObserver;

/**
 * 提示打开悬浮窗权限，同意时交给 observer。
 */
public class XmDgModel {
    private Context context;
    private QWXmObserver observer;

    public XmDgModel(Context context, QWXmObserver observer) {
        this.context = context;
        this.observer = observer;
    }

    public void showxiaomidg() {
        new AlertDialog.Builder(context)
                .setMessage("請開啟懸浮窗權限")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Runs on the main thread when OK is tapped. The dialog closes itself
                        // after the click.
                        observer.toquanxian(context);
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }
}
