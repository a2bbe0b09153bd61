/*
 * Converts between the current time as a seconds string and a yyyy-MM-dd date.
 */
package com.weldatra.paysdk.utils;

import android.annotation.SuppressLint;
import android.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TimeStampUtil {
    public static  String getTimeStamp(){
		String timeStamp = String.valueOf(System.currentTimeMillis()) ;
	      Log.e("util", "getTimeStamp:___. " +timeStamp) ;
	      // Keeps the first ten digits of the millisecond count, which is whole seconds while that
	      // count has 13 digits.
	      return timeStamp.substring(0, 10);
    }
    
    /**
     * 格式化时间戳
     * @param millis
     * @return
     */
    @SuppressLint("SimpleDateFormat")
	public static String getFormatedTimetod(String millis){
    	 DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
         Calendar calendar = Calendar.getInstance();
         // Appending "000" turns seconds back into milliseconds. Non-numeric input throws
         // NumberFormatException, and the date uses the device's default time zone.
         calendar.setTimeInMillis(Long.valueOf(millis+"000"));
         return formatter.format(calendar.getTime());
    }
    
    
}
