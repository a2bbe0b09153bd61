package com.weldatra.paysdk.http.process;

import android.content.Context;
import android.os.Handler;

import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.configs.MCHConstant;
import com.weldatra.paysdk.http.request.VerifyEmailRequest;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.RequestParamUtil;
import com.weldatra.paysdk.utils.TimeStampUtil;

import java.util.HashMap;
import java.util.Map;

import org.xutils.http.RequestParams;

/**
 * 验证码校验接口
 * 
 *
 */
public class VerifyEmailProcess {

	private static final String TAG = "VerifyEmailProcess";

	private String account, vcode;

	private Context context;

	public VerifyEmailProcess(Context context) {
		this.context = context;
	}

	private String getParamStr() {
		Map<String, String> postSign = new HashMap<String, String>();
		postSign.put("deviceid", MCHConstant.getInstance().getImei());
		postSign.put("code", vcode);
		postSign.put("account", account);
		postSign.put("game_id", MCHConstant.getInstance().getGameId());
		postSign.put("promote_id", MCHConstant.getInstance().getPromoteId());
		postSign.put("game_ver", MCHConstant.getInstance().getGame_ver());
		postSign.put("user_id", PersonalCenterModel.getInstance().getUserId());
		postSign.put("login_token", PersonalCenterModel.getInstance()
				.getLoginToken());
		postSign.put("is_test", MCHConstant.getInstance().getIsTest());
		postSign.put("timestamp", TimeStampUtil.getTimeStamp());
		postSign.put("version", MCHConstant.getInstance().getVersion());
		postSign.put("android_id", MCHConstant.getInstance().getAndroid_id());
		postSign.put("gps_adid", MCHConstant.getInstance().getGoogle_id());
		
		postSign.put("client", "1");
		postSign.put("appid", "1");
		MCLog.e(TAG, "fun#ptb_pay params:" + postSign.toString());
		return RequestParamUtil.getRequestParamString(postSign);
	}

	public void post(Handler handler) {
		RequestParams params = new RequestParams(MCHConstant.getInstance()
				.getVerifyUrl() + getParamStr());
		if (handler == null || params == null) {
			MCLog.e(TAG, "fun#post handler is null or url is null");
		} else {
			VerifyEmailRequest formentReq = new VerifyEmailRequest(handler);
			formentReq.post(params, context);
		}
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setVcode(String vcode) {
		this.vcode = vcode;
	}

}
