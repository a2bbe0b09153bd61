/*
 * Callback for logoff completion that reports the outcome as a bare int.
 */
package com.weldatra.paysdk;

/**
 * 注销登录回调。
 */
public interface IGPlogoffObsv {
    void onlogoffFinish(int info);

}
