/*
 * Queries the payment switch with NetWorkUtils.send and reports to the caller's Handler as a
 * Message. Null params send code 4. Status "0" sends 69 with the "datas" value as a string. Any
 * other status, an unparsable body or a network error sends 70.
 */
package com.weldatra.paysdk.http.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.NetWorkUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * 支付开关请求
 */
public class PaySwitchRequest {
	private static final String TAG = "PaySwitchRequest";

	private Handler mHandler;

	/**
	 * @param handler 处理返回的UI线程
	 */
	public PaySwitchRequest(Handler handler) {
		if (handler != null)
			mHandler = handler;
	}

	/**
	 * post方式请求数据
	 * 
	 * @param params 参数
	 * @param context 上下文
	 */
	public void post(RequestParams params, Context context) {

		if (params == null) {
			MCLog.e(TAG, "fun#post url is null add params is null");
			noticeResult(4, "url未设或参数为空");
			return;
		}

		NetWorkUtils.send(context, params, new Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}

			@Override
			public void onError(Throwable throwable, boolean isOnCallback) {
				// The throwable is logged before the generic message is sent, because the handler
				// only receives the fixed text.
				MCLog.e(TAG, "onFailure" + throwable);
				noticeResult(70, "Network Error");
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onSuccess(String result) {
				// 解析失败时按失败处理
				String status = "";
				// These defaults route an unparsable body to code 70 with this parse-error text.
				String res = "数据解析异常";
				try {
					MCLog.e(TAG, "result:" + result);

					JSONObject json = new JSONObject(result);

					status = json.optString("status");
					// optString returns a nested "datas" object as JSON text, so the handler must
					// parse it to read the switch values.
					res = json.optString("datas");

				} catch (JSONException e) {
				}catch (Exception e) {
				}
				if ("0".equals(status))
				{
					noticeResult(69, res);
				}
				else
				{
					// On failure obj is the "datas" text, not the server's msg.
					noticeResult(70, res);
				}
			}
		});
	}

	/**
	 * 处理结果
	 * @param type 类型
	 * @param obj 数据
	 */
	private void noticeResult(int type, Object obj) {
		Message msg = new Message();
		msg.what = type;
		msg.obj = obj;

		if (mHandler != null) {
			mHandler.sendMessage(msg);
		}
	}
}
