/*
 * Builds a signed URL for the WoWan page from the current user, game and device values. getUrl
 * overwrites every field on each call, so the time and sign are fresh each time.
 */
package com.weldatra.paysdk.http.process;

import com.weldatra.paysdk.configs.MCHConstant;
import com.weldatra.paysdk.utils.PaykeyUtil;
import com.weldatra.paysdk.utils.TimeStampUtil;

public class WoWanProcess {
	private String sign;
	private String muid;// 用戶标识
	private String game_id;// 游戏 ID
	private String client;// 客戶端类型
	private String uid;// 用戶 ID
	private String time;

	public String getUrl() {
		client = "1";
		uid = MCHConstant.getInstance().getUserId();
		time = TimeStampUtil.getTimeStamp();
		game_id = MCHConstant.getInstance().getGameId();
		muid = MCHConstant.getInstance().getImei();
		// MD5 of game_id, uid, client, muid, time and the key, joined with no separator in that
		// order. A different order gives a different hash.
		sign = PaykeyUtil.stringToMD5(game_id + uid + client + muid + time
				+ MCHConstant.getInstance().getMCHKEY());

		return MCHConstant.getInstance().getWowan() + "?game_id="
				+ game_id + "&user_id=" + uid + "&client=" + client + "&muid="
				+ muid + "&time=" + time + "&sign=" + sign;
	}
}
