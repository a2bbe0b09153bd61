/*
 * Builds a signed URL for the Kefu page and passes it to the caller's Handler as message 112; no
 * network call is made here. The sign is the MD5 of client, user ID, timestamp and MCHKEY, joined
 * in that order.
 */
package com.weldatra.paysdk.http.process;

import android.os.Handler;
import android.os.Message;

import com.weldatra.paysdk.configs.MCHConstant;
import com.weldatra.paysdk.utils.PaykeyUtil;
import com.weldatra.paysdk.utils.TimeStampUtil;

public class KefuProcess {
	private String client;
	private String uid;// 用户ID
	private String time;
	private String sign;
	
	public Handler handler;
	
	public void post(Handler handler){
		this.handler = handler;
		client = "1";
		uid = MCHConstant.getInstance().getUserId();
		time = TimeStampUtil.getTimeStamp();
		// The receiving server must join the same four values in the same order to check the sign.
		sign = PaykeyUtil.stringToMD5(client+uid+time+MCHConstant.getInstance().getMCHKEY());
		String url = MCHConstant.getInstance().getKefuUrl() + "?client=" + client 
				+ "&user_id=" + uid + "&time=" + time + "&sign=" + sign;
		noticeResult(112, url);
	}
	
	private void noticeResult(int what, Object obj) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = obj;
		// With no handler, the built URL is dropped.
		if (handler != null)
			handler.sendMessage(msg);
	}
}
