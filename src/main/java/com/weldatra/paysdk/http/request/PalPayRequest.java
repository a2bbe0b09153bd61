/*
 * Creates a PayPal order with NetWorkUtils.post and reports to the caller's Handler. On status "0"
 * it saves pay_order_number in MCHConstant as out_trade_no, then sends code 121 with the reply's
 * pay_url, which is a different field. Null params, network errors, other statuses and unparsable
 * bodies all send 72. The message is fixed text, the server's msg or the exception message.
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
 * PalPay支付订单请求
 */
public class PalPayRequest {
	private static final String TAG = "PalPayRequest";
	
	Handler mHandler;

	/**
	 * @param handler
	 *            处理返回的UI线程
	 */
	public PalPayRequest(Handler handler) {
		if (handler != null)
			this.mHandler = handler;
	}

	/**
	 * post方式请求数据
	 * 
	 * @param params
	 */
	public void post(RequestParams params, Context mContext) {

		if (params == null) {
			MCLog.e(TAG, "fun#post url is null add params is null");
			noticeResult(72, "参数异常");
			return;
		}

		NetWorkUtils.post(mContext, params, new Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}

			@Override
			public void onError(Throwable throwable, boolean isOnCallback) {
				// getMessage may be null, so code 72 can arrive with a null obj.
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
						// A missing "datas" gives null here, and the next line then throws
						// NullPointerException, which the JSONException catch does not handle.
						JSONObject datas = jsonObject.optJSONObject("datas");
						// The order number must be saved before the Message is posted, since obj
						// carries only the payment URL and later steps need the number from
						// MCHConstant.
						MCHConstant.getInstance().setOut_trade_no(datas.optString("pay_order_number"));
						noticeResult(121, datas.optString("pay_url"));
					} else {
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
