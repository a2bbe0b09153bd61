/*
 * Pairs a response code with a message. Only 0 is success, so both Play's codes and the helper's
 * negative local codes count as failures. toString gives, for example, "IabResult: User canceled.
 * (response: -1005)".
 */
package com.weldatra.paysdk.utils;

/**
 * 应用内购买操作的结果：response 为 0 表示成功。
 */
public class IabResult {
    private final int mResponse;
    private final String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public int getResponse() {
        return mResponse;
    }

    public String getMessage() {
        return mMessage;
    }

    public boolean isSuccess() {
        return mResponse == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + mMessage + " (response: " + mResponse + ")";
    }
}
