/*
 * Submits the device IMEI through IntegralWallDataProcess and logs the outcome.
 * integralWallDataPost reads the IMEI from the MCHConstant singleton and posts with this model's
 * handler. The handler only logs: what 1 is logged as success and 2 as failure; other codes are
 * ignored. Nothing is returned to the caller.
 */
package com.weldatra.paysdk.bean;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.weldatra.paysdk.configs.MCHConstant;
import com.weldatra.paysdk.http.process.IntegralWallDataProcess;
import com.weldatra.paysdk.utils.MCLog;

public class IntegralWallDataModel {

    protected static final String TAG = "IntegralWallDataModel";
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    MCLog.e(TAG, "onSuccess:成功");

                    break;
                case 2:
                    MCLog.e(TAG, "onSuccess:失败");

            }
        }

    };

    private Context mContext;

    public IntegralWallDataModel(Context context) {
        this.mContext = context;

    }

    /**
     * 提交积分墙数据（IMEI）
     */
    public void integralWallDataPost() {
        IntegralWallDataProcess integralWallDataProcess = new IntegralWallDataProcess(mContext);
        // The IMEI is read when the call is made, so it must already be available from MCHConstant
        // for this context.
        integralWallDataProcess.setImei(MCHConstant.getInstance().getIMEI(mContext));
        integralWallDataProcess.post(handler);

    }

}
