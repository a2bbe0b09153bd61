/*
 * Asks the user to confirm logging out in an AlertDialog built on the stored context. Only OK
 * calls the observer, passing that same context; Cancel just closes the dialog.
 */
package com.weldatra.paysdk.bean;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.weldatra.paysdk.OutObserver;

/**
 * 注销确认框，确认时交给 observer。
 */
public class LogoutModel {
    private Context context;
    private OutObserver observer;

    public LogoutModel(Context context, OutObserver observer) {
        this.context = context;
        this.observer = observer;
    }

    /**
     * AlertDialog needs a context that can show windows, such as an Activity.
     */
    public void showdg() {
        new AlertDialog.Builder(context)
                .setMessage("確定退出登錄？")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        observer.logout(context);
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }
}
