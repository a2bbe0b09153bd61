/*
 * Reports a player character's details to the role collection endpoint. Callers set type, uid,
 * server_name, player_name, player_level, ctime, exp, fight, round and barrier through the
 * setters, then call post. post puts the shared device, game and session fields into the URL's
 * query string and the role fields into the request body, then hands the request to
 * GameRoleRequest. Fields start as empty strings and keep their last values between posts. Any
 * field not set for a given report is therefore sent empty or with an earlier value.
 */
package com.weldatra.paysdk.http.process;

import android.content.Context;

import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.configs.MCHConstant;
import com.weldatra.paysdk.http.request.GameRoleRequest;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.RequestParamUtil;
import com.weldatra.paysdk.utils.TimeStampUtil;

import java.util.HashMap;
import java.util.Map;

import org.xutils.http.RequestParams;

/**
 * 游戏角色信息接口
 * 
 */
public class GameRoleProcess {
	private final static String TAG = "GameRoleProcess";
	private Context context;

	private String type = "";// 登陆后类型（log）、角色创建（create）、角色升级（upgrade）、删除（delete）类型

	private String uid = "";// 用户id

	private String server_name = "";// 区服名称

	private String player_name = "";// 角色名称

	private String player_level = "";// 角色等级

	private String ctime = "";// 角色创建时间

	private String exp = "";// 角色经验

	private String fight = "";// 战力

	private String round = "";// 副本
	private String barrier = "";// 章节

	public GameRoleProcess(Context context) {
		this.context = context;
	}

	/**
	 * Builds only the query-string part of the URL; the role fields are not in it and go in the
	 * body instead.
	 */
	private String getParamStr() {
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

		// Logs the parameter names only, not their values.
		MCLog.e(TAG, "fun#ptb_pay params:" + map.keySet().toString());

		return RequestParamUtil.getRequestParamString(map);
	}

	/**
	 * 角色信息汇报
	 */
	public void post() {
		// getParamStr runs inside post, so the timestamp is taken fresh at the moment of each
		// report.
		RequestParams params = new RequestParams(MCHConstant.getInstance().getRoleCollUrl() + getParamStr());
		// Body values are the fields as last set. Unset fields are sent as empty strings, and a
		// field set to null is passed as null.
		params.addBodyParameter("type", type);
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("server_name", server_name);
		params.addBodyParameter("player_name", player_name);
		params.addBodyParameter("player_level", player_level);
		params.addBodyParameter("ctime", ctime);
		params.addBodyParameter("exp", exp);
		params.addBodyParameter("fight", fight);
		params.addBodyParameter("round", round);
		params.addBodyParameter("barrier", barrier);
		if (params != null) {
			// GameRoleRequest gets no Handler, so post returns nothing about the result to its
			// caller.
			GameRoleRequest request = new GameRoleRequest();
			request.post(params, context);
		}
	}

	/**
	 * Setters only store values. Nothing is sent until post is called, and the stored values carry
	 * over to later posts.
	 */
	public void setType(String type) {
		this.type = type;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setServer_name(String server_name) {
		this.server_name = server_name;
	}

	public void setPlayer_name(String player_name) {
		this.player_name = player_name;
	}

	public void setPlayer_level(String player_level) {
		this.player_level = player_level;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public void setExp(String exp) {
		this.exp = exp;
	}

	public void setFight(String fight) {
		this.fight = fight;
	}

	public void setRound(String round) {
		this.round = round;
	}

	public void setBarrier(String barrier) {
		this.barrier = barrier;
	}
}
