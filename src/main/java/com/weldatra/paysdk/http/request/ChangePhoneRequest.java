/*
 * Sends a phone-change request with NetWorkUtils.send and reports the outcome to the caller's
 * Handler as a Message whose what field holds a result code. A null params object short-circuits
 * with code 4. Otherwise the reply's JSON "status" decides the code: 114 for "0" and 115 for
 * anything else, including network errors and unparsable bodies.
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

public class ChangePhoneRequest {
	private static final String TAG = "ChangePhoneRequest";
	private Context context;

	private Handler mHandler;

	/**
	 * The newphone argument is not stored, and context is kept only when handler is non-null, so a
	 * null handler leaves both fields null.
	 */
	public ChangePhoneRequest(Handler handler, String newphone, Context context) {

		if (handler != null) {
			mHandler = handler;
			this.context = context;
		}
	}

	/**
	 * post方式请求数据
	 * @param params 参数
	 */
	public void post(RequestParams params){
		if(params == null){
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
				noticeResult(115 , "Network Error");
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onSuccess(String result) {
				// 解析失败时按失败处理
				String status = "";
				// These defaults make an unparsable body fall to code 115: status stays "" and obj
				// keeps this parse-error text.
				String res = "数据解析异常";
				try {
					MCLog.e(TAG, "result:" + result);

					JSONObject json = new JSONObject(result);

					status = json.optString("status");
					res = json.optString("msg");

				} catch (JSONException e) {
				}catch (Exception e) {
				}
				if ("0".equals(status))
				{
					noticeResult(114, res);
				}
				else
				{
					noticeResult(115, res);
				}
			}
		});
	}

	/**
	 * 处理结果
	 * @param type 类型
	 * @param obj 数据
	 */
	private void noticeResult(int type, Object obj){
		Message msg = new Message();
		msg.what = type;
		msg.obj = obj;

		// A null handler drops the Message, so nothing reaches the caller for any outcome.
		if(mHandler != null){
			mHandler.sendMessage(msg);
		}
	}
}
