/*
 * Carries an SDK init outcome in mInitErrCode; 1 means success, and the negative codes mark
 * configuration, update and network failures.
 */
package com.weldatra.paysdk;

/**
 * 初始化结果。
 */
public class GPSDKInitResult {
     public int mInitErrCode;

    /**
     * SDK初始化成功。
     */
    public static final int GPInitErrorCodeNone = 1;

    /**
     * 需要更新。
     */
    public static final int GPInitErrorCodeNeedUpdate = -2;

    /**
     * 配置错误。
     */
    public static final int GPInitErrorCodeConfig = -1;

    /**
     * 网络错误。
     */
    public static final int GPInitErrorCodeNet = -3;

}
