/*
 * Posts a switch query through NetWorkUtils.send and turns the JSON reply into a Handler message.
 * The message is what 73 when the status is "0" or the body cannot be parsed, 80 for any other
 * status and 70 on a network error. Each message carries the "datas" text or an error string.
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
 * 公用开关请求
 */
public class PublicSwitchRequest {
	
	private static final String TAG = "PublicSwitchRequest";
	private Handler mHandler;
	private Context context;

	/**
	 * The context is stored only when a handler is given, so with a null handler both fields stay
	 * null and post sends with a null context.
	 */
	public PublicSwitchRequest(Handler mHandler,Context context) {
		if(mHandler != null) {
			this.mHandler = mHandler;
			this.context = context;
		}
	}

	public void post(RequestParams params) {
		MCLog.e(TAG, "fun#post url = "+params);
		NetWorkUtils.send(context,params, new Callback.CommonCallback<String>() {
			
			@Override
			public void onSuccess(String result) {
				// These defaults survive when the JSONObject constructor throws, so a malformed
				// body is reported as what 73 with the parse-error text.
				String status="0";
				String res = "数据解析异常";
				try {
					MCLog.e(TAG, "result:" + result);
					JSONObject json = new JSONObject(result);

					// A reply with no status key yields an empty string, which is not "0" and so
					// goes to what 80.
					status = json.optString("status");
					res = json.optString("datas");

				} catch (JSONException e) {
					status = "0";

				} catch (Exception e) {
					status = "0";
				}
				
				if("0".equals(status)){
					noticeResult(73, res);
				}else{
					noticeResult(80, res);
				}
			}
			
			@Override
			public void onFinished() {			
			}
			
			@Override
			public void onError(Throwable throwable, boolean isOnCallback) {
				MCLog.e(TAG, "onFailure" + throwable);
				noticeResult(70, "Network Error");
			}
			
			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}
		});
		
	}
	
	private void noticeResult(int what, Object obj) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = obj;

		// Results are dropped silently when no handler was supplied.
		if (mHandler != null) {
			mHandler.sendMessage(msg);
		}
	}

}
