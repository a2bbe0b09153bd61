/*
 * Hands requests to xUtils and returns the Cancelable that can abort them.
 */
package com.weldatra.paysdk.utils;

import android.content.Context;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 通过 xUtils 发送请求，结果回到主线程。
 */
public class NetWorkUtils {
    /**
     * send issues a GET and post issues a POST. The context argument is not passed on.
     */
    public static Callback.Cancelable send(Context context, RequestParams params, Callback.CommonCallback<String> callback) {
        return x.http().get(params, callback);
    }

    public static Callback.Cancelable post(Context context, RequestParams params, Callback.CommonCallback<String> callback) {
        return x.http().post(params, callback);
    }
}
