/*
 * Builds a signed URL for the game pay page and hands it to the caller's Handler as a message
 * instead of returning it. The sign is an MD5 over client, user id, game id, time and the key.
 */
package com.weldatra.paysdk.http.process;

import android.os.Handler;
import android.os.Message;

import com.weldatra.paysdk.configs.MCHConstant;
import com.weldatra.paysdk.utils.PaykeyUtil;
import com.weldatra.paysdk.utils.TimeStampUtil;

public class XiaofeiProcess {
	private String sign;
	private String game_id;// 游戏 ID
	private String client;// 客戶端类型
	private String uid;// 用戶 ID
	private String time;
	public Handler handler;

	public void post(Handler handler) {
		this.handler = handler;
		client = "1";
		uid = MCHConstant.getInstance().getUserId();
		time = TimeStampUtil.getTimeStamp();
		game_id = MCHConstant.getInstance().getGameId();
		// The order here is client, uid, game_id, time, then key, which differs from the order
		// used for the WoWan sign.
		sign = PaykeyUtil.stringToMD5(client + uid + game_id + time
				+ MCHConstant.getInstance().getMCHKEY());

		String url = MCHConstant.getInstance().getGamePay() + "?client="
				+ client + "&user_id=" + uid + "&game_id=" + game_id + "&time="
				+ time + "&sign=" + sign;
		// The receiver gets what 113, with obj set to the URL String.
		noticeResult(113, url);
	}

	/**
	 * If the handler is null the message is dropped with no log, so post only updates the fields.
	 */
	private void noticeResult(int what, Object obj) {
		Message message = new Message();
		message.what = what;
		message.obj = obj;
		if (handler != null) {
			handler.sendMessage(message);
		}
	}
}
