/*
 * Checks a web payment with the server through NetWorkUtils.send. A reply with status 0 posts 65
 * with the msg. Any other outcome posts 66, the same failure code VerifyGooglePayRequest uses.
 */
package com.weldatra.paysdk.http.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.NetWorkUtils;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * 网页支付校验请求：已支付 65，失败 66
 */
public class WFTWebVerifyRequest {

	private static final String TAG = "WFTWebVerifyRequest";
	/**
	 * May be null, in which case noticeResult drops every result.
	 */
	Handler mHandler;

	public WFTWebVerifyRequest(Handler mHandler) {
		this.mHandler = mHandler;
	}

	public void post(RequestParams params, Context context) {
		NetWorkUtils.send(context, params, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				MCLog.e(TAG, "onSuccess:" + result);
				try {
					JSONObject json = new JSONObject(result);
					if ("0".equals(json.optString("status"))) {
						// The success msg is passed through and may be empty.
						noticeResult(65, json.optString("msg"));
					} else {
						String msg = json.optString("msg");
						// Example: a reply with status 3 and no msg posts 66 with the fixed
						// fallback text.
						noticeResult(66, TextUtils.isEmpty(msg) ? "請求失敗" : msg);
					}
				} catch (Exception e) {
					noticeResult(66, "解析数据异常");
				}
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				MCLog.e(TAG, "onError:" + arg0);
				// Network errors also post 66, the same code as server failures and parse
				// failures.
				noticeResult(66, "NetWork Error");
			}

			@Override
			public void onCancelled(Callback.CancelledException arg0) {
			}
		});
	}

	/**
	 * Posts what and obj when a handler is set; otherwise the result is lost.
	 */
	private void noticeResult(int what, Object obj) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = obj;
		if (mHandler != null) {
			mHandler.sendMessage(msg);
		}
	}
}
