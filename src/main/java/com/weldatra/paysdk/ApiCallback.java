/*
 * Static shortcuts to the MCApiFactory singleton that read the current pay model and exit observer
 * or set the WXPayCallback.
 */
package com.weldatra.paysdk;

import com.weldatra.paysdk.bean.MCPayModel;
import com.weldatra.paysdk.callback.WXPayCallback;

/**
 * 调用各种回调类。
 */
public class ApiCallback {

    /**
     * 获取当前支付model。
     *
     * @return MCPayModel
     */
    public static MCPayModel getMyPay() {
        // Returns null until pay has run once, because myPay is created only there.
        return MCApiFactory.getMCApi().getMyPay();
    }
    /*
     * 微信支付回调监听
     */
    public static void setWXCallback(WXPayCallback mWXPayCallback) {
        MCApiFactory.getMCApi().setWXCallback(mWXPayCallback);
    }

    /**
     * 获取当前退出回调。
     *
     * @return IGPExitObsv
     */
    public static IGPExitObsv getExitObsv() {

        return MCApiFactory.getMCApi().getExitObsv();
    }

}
