/*
 * Creates a Google Pay order with NetWorkUtils.post and reports to the caller's Handler. On status
 * "0" it stores the reply's pay_order_number in MCHConstant as out_trade_no, then sends code 136
 * with that same number. Null params, network errors, non-"0" statuses and unparsable bodies all
 * send 72 with a message. That message is fixed text, the server's msg, or the exception message.
 */
package com.weldatra.paysdk.http.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.weldatra.paysdk.configs.MCHConstant;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.NetWorkUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * GooglePay支付订单请求
 */
public class GooglePayRequest {
	/**
	 * This tag string matches the one in PalPayRequest, so log lines from both classes share a
	 * tag.
	 */
	private static final String TAG = "PalPayRequest";
	
	Handler mHandler;

	/**
	 * @param handler
	 *            处理返回的UI线程
	 */
	public GooglePayRequest(Handler handler) {
		if (handler != null)
			this.mHandler = handler;
	}

	/**
	 * post方式请求数据
	 * 
	 * @param params
	 */
	public void post(RequestParams params, Context context) {

		if (params == null) {
			MCLog.e(TAG, "fun#post url is null add params is null");
			noticeResult(72, "参数异常");
			return;
		}

		NetWorkUtils.post(context, params, new Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}

			@Override
			public void onError(Throwable throwable, boolean isOnCallback) {
				// getMessage can return null, so obj for code 72 may be null here.
				noticeResult(72, throwable.getMessage());
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onSuccess(String result) {

				try {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.optString("status").equals("0")) {
						JSONObject datas = jsonObject.optJSONObject("datas");
						// The order number is saved in the MCHConstant singleton before the
						// Message is posted, so the handler can read it from there as well as from
						// obj.
						MCHConstant.getInstance().setOut_trade_no(datas.optString("pay_order_number"));
						noticeResult(136, datas.optString("pay_order_number"));
					} else {
						// opt returns the raw msg value, which is null when the key is absent.
						noticeResult(72, jsonObject.opt("msg"));
					}
				} catch (JSONException e) {
					noticeResult(72, "服务器数据异常");
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 处理结果
	 * 
	 * @param type
	 * @param obj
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
