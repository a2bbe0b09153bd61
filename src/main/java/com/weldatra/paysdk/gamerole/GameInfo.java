package com.weldatra.paysdk.gamerole;

import android.content.Context;

import com.weldatra.paysdk.http.process.GameRoleProcess;

public class GameInfo {
	private static GameInfo instance = null;
	private static GameRoleProcess gameRoleProcess;

	/**
	 * The first call creates the instance and the shared GameRoleProcess with its context; the
	 * context passed on later calls is ignored.
	 */
	public static GameInfo getInstance(Context context) {
		if (instance == null) {
			instance = new GameInfo();
			gameRoleProcess = new GameRoleProcess(context);
		}
		return instance;
	}

	/**
	 * 
	 * @param type
	 *            登陆后类型（log）、角色创建（create）、角色升级（upgrade）、删除（delete）类型
	 * @param uid
	 * @param server_name
	 *            区服名称
	 * @param player_name
	 *            角色名称
	 * @param player_level
	 *            角色等级
	 * @param ctime
	 *            角色创建时间
	 * @param exp
	 *            角色经验
	 * @param fight
	 *            战力
	 * @param round
	 *            副本
	 * @param barrier
	 *            章节
	 */
	public void post(String type, String uid, String server_name,
			String player_name, String player_level, String ctime, String exp,
			String fight, String round, String barrier) {
		// A GameInfo made without getInstance has no process, and the report is dropped without
		// any log.
		if (gameRoleProcess != null) {
			// All ten fields are overwritten on every call because one process object is shared by
			// all reports.
			gameRoleProcess.setType(type);
			gameRoleProcess.setUid(uid);
			gameRoleProcess.setServer_name(server_name);
			gameRoleProcess.setPlayer_name(player_name);
			gameRoleProcess.setPlayer_level(player_level);
			gameRoleProcess.setCtime(ctime);
			gameRoleProcess.setExp(exp);
			gameRoleProcess.setFight(fight);
			gameRoleProcess.setRound(round);
			gameRoleProcess.setBarrier(barrier);
			gameRoleProcess.post();
		}
	}
}
