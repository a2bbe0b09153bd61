package com.weldatra.paysdk;

/**
 * 初始化回调接口。
 */
public interface IGPSDKInitObsv {

    /**
     * 初始化完成。
     */
    void onInitFinish(GPSDKInitResult result);

}
