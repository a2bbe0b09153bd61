package com.weldatra.paysdk;

/**
 * 退出回调接口。
 */
public interface IGPExitObsv {

    /**
     * 退出游戏回调。
     */
    void onExitFinish( GPExitResult result);

}
