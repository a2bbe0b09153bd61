/*
 * Fetches gift data with NetWorkUtils.send, parses the "datas" field with Gson into GiftsInfo, and
 * reports to the caller's Handler. Code 97 carries either the GiftsInfo or the string "0",
 * depending on getNums. So a handler for 97 must check the obj type. Code 98 covers network errors
 * and non-"0" statuses, and null params send code 4.
 */
package com.weldatra.paysdk.http.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.weldatra.paysdk.entity.GiftsInfo;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.NetWorkUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * 礼包请求
 */
public class GiftsRequest {
	private static final String TAG = "GiftsRequest";

	private Handler mHandler;

	/**
	 * @param handler 处理返回的UI线程
	 */
	public GiftsRequest(Handler handler) {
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
				noticeResult(98, "網絡出錯");
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onSuccess(String result) {
				MCLog.e(TAG, "onSuccess:" + result);
				String status = "";
				// If the body fails to parse, status stays "" and the fixed network-error text is
				// sent under 98, so this default text never reaches the handler.
				String res = "当前服务器不可用";
				try {
					JSONObject json = new JSONObject(result);
					status = json.optString("status");
					// optString gives "datas" as JSON text, which Gson then maps onto GiftsInfo.
					res = json.optString("datas");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if ("0".equals(status)) {
					Gson gson = new Gson();
					GiftsInfo gameGiftBean = gson.fromJson(
							res, GiftsInfo.class);
					// A "0" count sends the string "0" instead of the bean. A count of "3" sends
					// the GiftsInfo. A null count also sends the bean, because "0".equals(null) is
					// false.
					if (!"0".equals(gameGiftBean.getNums())){
						noticeResult(97, gameGiftBean);
					} else {
						noticeResult(97, "0");
					}
				} else {
					noticeResult(98, "網絡出錯");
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
