/*
 * Holds a relogin callback set by callCP; doClick invokes it, or does nothing if none is set.
 */
package com.weldatra.paysdk.bean;

import com.weldatra.paysdk.callback.ReloginCallback;

/**
 * 游戏方的重新登录回调。
 */
public class DoRelogin {
    private ReloginCallback callback;

    public void callCP(ReloginCallback callback) {
        this.callback = callback;
    }

    public void doClick() {
        if (callback != null) {
            callback.relogin();
        }
    }
}
