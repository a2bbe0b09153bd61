package com.weldatra.paysdk;

/**
 * 支付回调：0 取消，1 成功，2 已开始支付。
 */
public interface payCallback {
    /**
     * Receives one of the three codes above; 2 means payment started, not completed.
     */
    void callback(int result);
}
