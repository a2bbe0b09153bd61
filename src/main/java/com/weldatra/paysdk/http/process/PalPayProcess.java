/*
 * Sends a payment order to the Pal_wap URL through PalPayRequest, and the result arrives on the
 * Handler given to post. The setters fill in price, extend, ex_no, server and role. post reads
 * those fields at call time, so every setter must run before it. The common game, user and device
 * values go in the URL query string. The order fields go in the request body, along with an MD5
 * signature over some of them.
 */
package com.weldatra.paysdk.http.process;

import android.content.Context;
import android.os.Handler;

import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.configs.MCHConstant;
import com.weldatra.paysdk.http.request.PalPayRequest;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.PaykeyUtil;
import com.weldatra.paysdk.utils.RequestParamUtil;
import com.weldatra.paysdk.utils.TimeStampUtil;

import java.util.HashMap;
import java.util.Map;

import org.xutils.http.RequestParams;

public class PalPayProcess {
	private static final String TAG = "PalPayProcess";

	private String orderPayNum = "";
	/**
	 * price and extend start as null, while server, role and ex_no start as empty strings. Each
	 * one is sent exactly as stored.
	 */
	private String price;
	private String extend;
	private String server = "";
	private String role = "";
	private String ex_no = "";
	private Context context;
	
	
	public PalPayProcess(Context context){
		this.context = context;
	}
	
	public void setOrderPayNum(String orderPayNum) {
		this.orderPayNum = orderPayNum;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getExtend() {
		return extend;
	}
	public void setExtend(String extend) {
		this.extend = extend;
	}
	public String getServer() {
		return server;
	}
	public void setServer(String server) {
		this.server = server;
	}
	public String getRole() {
		return role;
	}
	public void setRole(String role) {
		this.role = role;
	}
	public String getEx_no() {
		return ex_no;
	}
	public void setEx_no(String ex_no) {
		this.ex_no = ex_no;
	}

	public void post(Handler handler){
		Map<String, String> map = new HashMap<String, String>();
		map.put("client", "1");
		map.put("appid", "1");
		map.put("game_id", MCHConstant.getInstance().getGameId());
		map.put("user_id", PersonalCenterModel.getInstance().getUserId());
		map.put("login_token", PersonalCenterModel.getInstance().getLoginToken());
		map.put("promote_id", MCHConstant.getInstance().getPromoteId());
		map.put("is_test", MCHConstant.getInstance().getIsTest());
		map.put("version", MCHConstant.getInstance().getVersion());
		map.put("deviceid", MCHConstant.getInstance().getImei());
		map.put("timestamp", TimeStampUtil.getTimeStamp());
		map.put("game_ver", MCHConstant.getInstance().getGame_ver());
		map.put("android_id", MCHConstant.getInstance().getAndroid_id());
		map.put("gps_adid", MCHConstant.getInstance().getGoogle_id());
		// Builds the query string from the shared values only; the order fields are added to the
		// body below.
		String param = RequestParamUtil.getRequestParamString(map);
		RequestParams params = new RequestParams(MCHConstant.getInstance().getPal_wap() + param);
		params.addBodyParameter("price", price);
		params.addBodyParameter("extend", extend);
		params.addBodyParameter("ex_no", ex_no);
		params.addBodyParameter("player_server", server);
		params.addBodyParameter("player_role", role);
		// The signature input is extend, ex_no, price and MCHKEY, joined in that order. Server and
		// role are not covered. Example: extend "a", ex_no "b" and price "6" give the MD5 of "ab6"
		// followed by the key. A null field becomes the text "null" in the joined string.
		params.addBodyParameter("md5_post", PaykeyUtil.stringToMD5(extend + ex_no + price + MCHConstant.getInstance().getMCHKEY()));
		// Only the key names of the query map are logged.
		MCLog.e(TAG, "fun#post postSign:" + map.keySet().toString());
		// With a null handler, the parameters are still built and signed, but nothing is posted.
		if(handler == null || params == null){
			MCLog.e(TAG, "fun#post handler is null or url is null");
		}else{
			PalPayRequest request = new PalPayRequest(handler);
			request.post(params,context);
		}
	}
}
