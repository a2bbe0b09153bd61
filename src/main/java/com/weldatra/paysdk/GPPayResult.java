/*
 * Carries a pay outcome in mErrCode and names the codes 1 through 13; only 1 means success, while
 * 2 through 5 are marked as still awaiting confirmation.
 */
package com.weldatra.paysdk;

/**
 * 支付结果。
 */
public class  GPPayResult  {
     /**
      * As an int field it reads 0 until assigned, and 0 matches none of the constants.
      */
     public int mErrCode;

    /******************************
     * 返回参数
     ******************************/
    /**
     * 成功。
     */
    public static final int GPSDKPayResultCodeSucceed =  1;

    /**
     * 转到后台支付,待确定。
     */
    public static final int GPSDKPayResultCodePayBackground =  2;

    /**
     * 后台订单支付成功,待确定。
     */
    public static final int GPSDKPayResultCodeBackgroundSucceed  = 3;

    /**
     * 后台支付超时,待确定。
     */
    public static final int GPSDKPayResultCodeBackgroundTimeOut	 =  4;

    /**
     * 取消支付,待确定。
     */
    public static final int GPSDKPayResultCodeCancel =  5;

    /**
     * 余额不足。
     */
    public static final int GPSDKPayResultCodeNotEnough	= 6;

    /**
     * 其他错误。
     */
    public static final int GPSDKPayResultCodeOtherError =  7;

    /**
     * 暂时不能支付。
     */
    public static final int GPSDKPayResultCodePayForbidden =  8;

    /**
     * 该笔订单已支付。
     */
    public static final int GPSDKPayResultCodePayHadFinished =  9;

    /**
     * 服务器错误。
     */
    public static final int GPSDKPayResultCodeServerError =  10;

    /*
    * 登录过期
    */
    public static final int GPSDKPayResultCodeLoginOutofDate  =  13;
    /**
     * 未登录。
     */
    public static final int GPSDKPayResultNotLogined =  11;

    /**
     * 参数错误。
     */
    public static final int GPSDKPayResultParamWrong =  12;

}
