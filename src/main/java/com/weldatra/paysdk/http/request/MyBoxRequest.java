/*
 * Fetches box data with NetWorkUtils.send, maps the reply's "datas" field onto MyBoxInfo with
 * Gson, and reports to the caller's Handler. Status "0" sends code 99 with the MyBoxInfo. Any
 * other status, an unparsable body or a network error sends 100 with fixed network-error text, and
 * null params send code 4.
 */
package com.weldatra.paysdk.http.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.weldatra.paysdk.entity.MyBoxInfo;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.NetWorkUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * 我的盒子请求
 */
public class MyBoxRequest {
	private static final String TAG = "MyBoxRequest";

	private Handler mHandler;

	/**
	 * @param handler 处理返回的UI线程
	 */
	public MyBoxRequest(Handler handler) {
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
				noticeResult(100, "網絡出錯");
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onSuccess(String result) {
				// 解析失败时按失败处理
				String status = "";
				// If the body cannot be parsed, status stays "" so the 100 branch runs; this
				// default text is then never sent.
				String res = "数据解析异常";
				try {
					MCLog.e(TAG, "result:" + result);
					JSONObject json = new JSONObject(result);
					status = json.optString("status");
					// optString yields "datas" as JSON text, which is the input Gson needs below.
					res = json.optString("datas");
				} catch (JSONException e) {
				} catch (Exception e) {
				}
				if ("0".equals(status)) {
					Gson gson = new Gson();
					// Gson runs outside the try block, so its exceptions are not caught by the
					// catches above.
					MyBoxInfo boxInfo= gson.fromJson(
							res, MyBoxInfo.class);
					noticeResult(99, boxInfo);
				} else {
					// Failure always sends this fixed text rather than res, so the server's own
					// error detail is not passed on.
					noticeResult(100, "網絡出錯");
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
