/*
 * Asks the server to verify a Google Play purchase. Callers fill the five purchase fields through
 * the setters, then call post. post puts the shared client, game, session and device values into a
 * query string on the Google Pay verify URL. It sends the purchase fields as body parameters, plus
 * an MD5 check value over those fields and the key from MCHConstant. VerifyGooglePayRequest sends
 * the request and reports to the Handler.
 */
package com.weldatra.paysdk.http.process;

import android.content.Context;
import android.os.Handler;

import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.configs.MCHConstant;
import com.weldatra.paysdk.http.request.VerifyGooglePayRequest;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.PaykeyUtil;
import com.weldatra.paysdk.utils.RequestParamUtil;
import com.weldatra.paysdk.utils.TimeStampUtil;

import java.util.HashMap;
import java.util.Map;

import org.xutils.http.RequestParams;

/**
 * Google Play 购买 交易订单 验证
 * 
 *
 */
public class VerifyGooglePayProcess {
	private static final String TAG = "VerifyGooglePayProcess";
	private String developerPayload, orderId, packageName, productId,
			purchaseToken;

	private Context context;

	public VerifyGooglePayProcess(Context context) {

		this.context = context;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}

	public void setDeveloperPayload(String developerPayload) {
		this.developerPayload = developerPayload;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getPurchaseToken() {
		return purchaseToken;
	}

	public void setPurchaseToken(String purchaseToken) {
		this.purchaseToken = purchaseToken;
	}

	public void post(Handler handler) {
		Map<String, String> postData = new HashMap<String, String>();
		postData.put("client", "1");// 客户端类型
		postData.put("appid", "1");
		postData.put("game_id", MCHConstant.getInstance().getGameId()); // 游戏平台唯一标识
		postData.put("user_id", PersonalCenterModel.getInstance().getUserId());// 用户id
		postData.put("login_token", PersonalCenterModel.getInstance()
				.getLoginToken());// 用户登录成功返回的token验证
		postData.put("promote_id", MCHConstant.getInstance().getPromoteId()); // 游戏推广ID
		postData.put("is_test", MCHConstant.getInstance().getIsTest());
		postData.put("version", MCHConstant.getInstance().getVersion());
		postData.put("deviceid", MCHConstant.getInstance().getImei());
		postData.put("timestamp", TimeStampUtil.getTimeStamp());// 时间设置
		postData.put("game_ver", MCHConstant.getInstance().getGame_ver());// 游戏资源版本号
		postData.put("android_id", MCHConstant.getInstance().getAndroid_id());
		postData.put("gps_adid", MCHConstant.getInstance().getGoogle_id());

		// Holds the encoded query string built from postData. The purchase fields are not part of
		// it and are covered only by md5_post below.
		String getSign = RequestParamUtil.getRequestParamString(postData);
		RequestParams params = new RequestParams(MCHConstant.getInstance()
				.getGooglepayverifyUrl() + getSign);

		// 校验字段：md5(developerPayload+orderId+packageName+productId+purchaseToken+通信秘钥)
		params.addBodyParameter("developerPayload", developerPayload);
		params.addBodyParameter("orderId", orderId);
		params.addBodyParameter("packageName", packageName);
		params.addBodyParameter("productId", productId);
		params.addBodyParameter("purchaseToken", purchaseToken);
		// Joins the fields with no separator in the order developerPayload, orderId, packageName,
		// productId, purchaseToken, then the key. Changing this order changes the hash. An unset
		// field adds the text "null" through Java string conversion.
		String md5Str = developerPayload + orderId + packageName + productId
				+ purchaseToken + MCHConstant.getInstance().getMCHKEY();

		params.addBodyParameter("md5_post", PaykeyUtil.stringToMD5(md5Str));

		// Logs only the query map, so the purchase fields and md5_post do not appear in this log
		// line.
		MCLog.e(TAG, "fun#post postSign:" + postData.toString());
		// With a null handler the built request is dropped and only an error is logged.
		if (handler == null || params == null) {
			MCLog.e(TAG, "fun#post handler is null or url is null");
		} else {
			VerifyGooglePayRequest verifyGooglePayReq = new VerifyGooglePayRequest(
					handler);
			verifyGooglePayReq.post(params, context);
		}
	}
}
