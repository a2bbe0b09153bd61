/*
 * Static helpers that make a random name and check whether the shared PersonalCenterModel holds a
 * logged-in account.
 */
package com.weldatra.paysdk.utils;

import android.text.TextUtils;

import com.weldatra.paysdk.bean.PersonalCenterModel;

public class LoginUtils {
	
	
	public static String random(){
		// Gives two lowercase letters plus a number from 1000 to 9999, for example "kq4821". The
		// factor 1+random*9 lies in [1,10), and multiplying by 1000 and truncating gives the
		// digits.
		return  getZimu()+(int)((1+Math.random()*9) * 1000);
	}
	
	public static  String getZimu(){
	    String name="";
	    for(int i = 0; i<2; i++) {
	        // 97 is 'a', so the values span 'a' to 'z'.
	        int intVal = (int)(Math.random()*26+97);
	        name = name+((char)intVal);
	    }
	    return name;
	}
	
	/**
	 * 是否登录账号
	 * 
	 * @return
	 */
	public static boolean ifLogin() {
		// Logged in means channelAndGame exists and its account is non-empty.
		if (null != PersonalCenterModel.getInstance().channelAndGame
				&& !TextUtils.isEmpty(PersonalCenterModel.getInstance().channelAndGame.getAccount())) {
			return true;
		}
		return false;
	}
}
