/*
 * mResultCode is static, so all instances share one upload result code; 1 means success.
 */
package com.weldatra.paysdk;

/**
 * 上传角色信息结果。
 */
public class GPUploadPlayerInfoResult {
     public static int mResultCode;

    /**
     * 成功。
     */
    public static final int GPSDKUploadSuccess = 1;

}
