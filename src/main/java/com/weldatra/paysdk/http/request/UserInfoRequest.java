/*
 * Fetches the user profile. On status 0 it copies fields from datas into a new ChannelAndGameinfo
 * and posts it as what 37. It writes cs_email into the shared PersonalCenterModel instead of the
 * posted object. A failure status, bad JSON or a network error posts 38 with a text.
 */
package com.weldatra.paysdk.http.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.entity.ChannelAndGameinfo;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.NetWorkUtils;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * 用户信息请求：成功 37 (ChannelAndGameinfo)，失败 38
 */
public class UserInfoRequest {

	private static final String TAG = "UserInfoRequest";
	Handler mHandler;

	public UserInfoRequest(Handler mHandler) {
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
						// A reply without datas leaves this null, and the next call throws. The
						// catch then posts 38.
						JSONObject datas = json.optJSONObject("datas");
						ChannelAndGameinfo info = new ChannelAndGameinfo();
						info.setAccount(datas.optString("account"));
						info.setNikeName(datas.optString("nickname"));
						info.setPlatformMoney(datas.optString("balance"));
						// The email value is stored in the phone-number field of
						// ChannelAndGameinfo.
						info.setPhoneNumber(datas.optString("email"));
						info.setGameName(datas.optString("game_name"));
						// optDouble returns 0 when fanli is missing or not numeric, and the value
						// is then narrowed to float. For example, a fanli of "12.5" gives 12.5f.
						info.setFanli((float) datas.optDouble("fanli", 0));
						// Written to the global model before the message goes out. It is not part
						// of the posted info.
						PersonalCenterModel.getInstance().channelAndGame.setCs_email(datas.optString("cs_email"));
						noticeResult(37, info);
					} else {
						String msg = json.optString("msg");
						noticeResult(38, TextUtils.isEmpty(msg) ? "請求失敗" : msg);
					}
				} catch (Exception e) {
					noticeResult(38, "解析数据异常");
				}
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onError(Throwable throwable, boolean isOnCallback) {
				MCLog.e(TAG, "onError:" + throwable);
				// Network errors share code 38 with server failures and parse failures.
				noticeResult(38, "NetWork Error");
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}
		});
	}

	/**
	 * Posts what and obj when a handler exists; otherwise the result is dropped.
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
