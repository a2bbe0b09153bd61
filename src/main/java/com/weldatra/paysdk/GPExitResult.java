/*
 * Holds an exit outcome in mResultCode, with negative constants for the error, exit-game and
 * close-window cases.
 */
package com.weldatra.paysdk;

/**
 * sdk退出结果。
 */
public class GPExitResult {
     public int mResultCode;

    /**
     * 退出错误。
     */
    public static final int GPSDKExitResultCodeError= -1;

    /**
     * 退出游戏。
     */
    public static final int GPSDKExitResultCodeExitGame = -2;

    /**
     * 关闭弹窗。
     */
    public static final int GPSDKExitResultCodeCloseWindow = -3;

}
