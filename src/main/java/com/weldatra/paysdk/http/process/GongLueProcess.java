/*
 * Builds a signed URL for the guide page. getUrl reads the user ID and game ID and takes a fresh
 * timestamp. The signature is the MD5 of client, user ID, game ID, time and the MCH key,
 * concatenated in that order. All values except the key are appended as query parameters.
 */
package com.weldatra.paysdk.http.process;

import com.weldatra.paysdk.configs.MCHConstant;
import com.weldatra.paysdk.utils.PaykeyUtil;
import com.weldatra.paysdk.utils.TimeStampUtil;

/**
 * 攻略页面地址
 */
public class GongLueProcess {
	private String client;
	private String uid;
	private String time;
	private String game_id;
	private String sign;

	public String getUrl() {
		client = "1";
		uid = MCHConstant.getInstance().getUserId();
		time = TimeStampUtil.getTimeStamp();
		game_id = MCHConstant.getInstance().getGameId();

		sign = PaykeyUtil.stringToMD5(
				client + uid + game_id + time + MCHConstant.getInstance().getMCHKEY());

		return MCHConstant.getInstance().getGonglue() + "?client=" + client + "&user_id=" + uid + "&game_id="
				+ game_id + "&time=" + time + "&sign=" + sign;
	}
}
