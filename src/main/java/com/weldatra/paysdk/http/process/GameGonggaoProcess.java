/*
 * Builds the announcement URL for the game and hands back that URL, not a server response. getUrl
 * collects device, game and session fields into a query string and appends it to the announcement
 * base URL. post then delivers the full URL in a Handler message. No network request is made here.
 */
package com.weldatra.paysdk.http.process;

import android.os.Handler;
import android.os.Message;

import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.configs.MCHConstant;
import com.weldatra.paysdk.utils.RequestParamUtil;
import com.weldatra.paysdk.utils.TimeStampUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取游戏公告
 * 
 */
public class GameGonggaoProcess {
	/**
	 * Refreshed from MCHConstant on every getUrl call.
	 */
	private String deviceid;
	private Handler mHandler;

	public String getUrl() {
		Map<String, String> map = new HashMap<String, String>();
		deviceid = MCHConstant.getInstance().getImei();
		map.put("deviceid", deviceid);
		map.put("game_id", MCHConstant.getInstance().getGameId());
		map.put("promote_id", MCHConstant.getInstance().getPromoteId());
		map.put("is_test", MCHConstant.getInstance().getIsTest());
		map.put("version", MCHConstant.getInstance().getVersion());
		map.put("user_id", PersonalCenterModel.getInstance().getUserId());
		map.put("login_token", PersonalCenterModel.getInstance().getLoginToken());
		map.put("game_ver", MCHConstant.getInstance().getGame_ver());
		map.put("timestamp", TimeStampUtil.getTimeStamp());
		map.put("android_id", MCHConstant.getInstance().getAndroid_id());
		map.put("gps_adid", MCHConstant.getInstance().getGoogle_id());
		map.put("client", "1");
		map.put("appid", "1");

		return MCHConstant.getInstance().getGonggao() + RequestParamUtil.getRequestParamString(map);
	}

	/**
	 * 请求游戏公告
	 */
	public void post(Handler handler) {

		// A null handler keeps the one stored earlier, so a later post(null) still reaches the
		// previous handler. If no handler was ever stored, noticeResult sends nothing.
		if (handler != null) {
			mHandler = handler;
		}

		// The receiving Handler must check for what == 117; obj holds the URL string.
		noticeResult(117, getUrl());

	}

	/**
	 * 发送数据到业务处理
	 * 
	 * @param what
	 *            码
	 * @param obj
	 *            返回的字符串信息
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
