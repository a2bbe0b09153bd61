/*
 * Checks the server's current status and reports the result in the UI. CheckTheCurrentStatus shows
 * a blocking progress dialog, then posts the request with the handler as its reply target. Message
 * 67 closes the progress dialog and toasts the returned text, or a default "server normal" text.
 * Message 68 closes it and shows a modal dialog whose OK button finishes the hosting Activity.
 * CheckTheCurrentStatus must run before any reply arrives, because the handler uses the progress
 * dialog that this call creates.
 */
package com.weldatra.paysdk.bean;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.weldatra.paysdk.callback.CheckCurrentStatusCallback;
import com.weldatra.paysdk.http.process.CheckCurrentStatusProcess;
import com.weldatra.paysdk.utils.ToastUtil;

/**
 * 获取当前服务器状态
 *
 */
public class CheckCurrentStatusModel {
    /**
     * Created anew on each CheckTheCurrentStatus call and cancelled by the handler; it is null
     * until the first call.
     */
    private ProgressDialog progressDialog;

    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 67: {
                    // A null or empty msg.obj falls back to the default text; otherwise the
                    // server's text is shown as is.
                    ToastUtil.showToast(mContext,
                            TextUtils.isEmpty((String) msg.obj) ? "服务器检查正常" : (String) msg.obj);
                    progressDialog.cancel();
                    break;
                }
                // The context passed in must be an Activity, because the dialog's OK button casts
                // it to finish it.
                case 68: {
                    progressDialog.cancel();
                    showFinishDialog(mContext, (String) msg.obj);
                }

                break;
            }
            ;
        }

        ;
    };

    private Context mContext;

    public CheckCurrentStatusModel(Context context, CheckCurrentStatusCallback callback) {
        mContext = context;
    }

    /**
     * 检查当前服务器状态
     */
    public void CheckTheCurrentStatus() {
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage("正在加载");
        progressDialog.setCancelable(false);
        // Not cancelable, so the user cannot dismiss it until the handler cancels it on message 67
        // or 68.
        progressDialog.show();
        new CheckCurrentStatusProcess(mContext).post(handler);
    }

    /**
     * Neither the back key nor an outside touch closes this dialog, so OK, which also finishes the
     * Activity, is the only way out.
     */
    private void showFinishDialog(final Context context, String message) {
        new AlertDialog.Builder(context).setMessage(message).setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ((Activity) context).finish();
                    }
                }).show();
    }
}
