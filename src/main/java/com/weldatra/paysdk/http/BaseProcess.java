/*
 * Abstract contract for a request: post, given a Handler, and getParamStr.
 */
package com.weldatra.paysdk.http;

import android.os.Handler;

/**
 * 请求处理基类：组装参数并发送，结果发给 handler。
 */
public abstract class BaseProcess {
    public abstract void post(Handler handler);

    public abstract String getParamStr();
}
