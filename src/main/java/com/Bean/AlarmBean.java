/*
 * Alarm record for one device that turns its raw fields into display text. The alarm time is a
 * seconds-based epoch timestamp held as a string and is formatted for titles. The alarm type code
 * selects both a localized subtitle and an icon resource, so the two switches must be kept in step
 * when a code is added.
 */
package com.Bean;

import android.content.Context;

import com.evverix.ecar.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AlarmBean {		
	public String imei;					//设备IMEI
	public String alarmType;				//报警类型
	public String alarmTime;				//报警时间
	public String alarmContent;             //报警内容
	public int locType;

	public double lat;
	public double lon;

	/**
	 * Parses alarmTime as seconds and multiplies by 1000 for Date, so "1546474477" becomes
	 * 1546474477000 ms, printed in the device's default time zone. A null or non-numeric alarmTime
	 * makes Long.valueOf throw NumberFormatException.
	 */
	public String getAlarmTimeStrng(){
		Date date = new Date(Long.valueOf(alarmTime)*1000);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(date);
	}

	/**
	 * Uses the same time formatting as getAlarmTimeStrng, then appends the IMEI in square
	 * brackets.
	 */
	public String getAlarmTitle(){
		Date date = new Date(Long.valueOf(alarmTime)*1000);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(date) + " ["+imei+"]";
	}


	public String getAlarmSubTitle(Context ctx){
		// Codes not listed keep this default text, and codes 29 and 32 share one string. A null
		// alarmType makes the string switch throw NullPointerException.
		String strResult = ctx.getString(R.string.gps_alarm_21);
		switch (alarmType){
			case "21":
				strResult = ctx.getString(R.string.gps_alarm_21);
				break;
			case "23":
				strResult = ctx.getString(R.string.gps_alarm_23);
				break;
			case "24":
				strResult = ctx.getString(R.string.gps_alarm_24);
				break;
			case "26":
				strResult = ctx.getString(R.string.gps_alarm_26);
				break;
			case "25":
				strResult = ctx.getString(R.string.gps_alarm_25);
				break;
			case "29":
				strResult = ctx.getString(R.string.gps_alarm_32);
				break;
			case "32":
				strResult = ctx.getString(R.string.gps_alarm_32);
				break;
			case "39":
				strResult = ctx.getString(R.string.gps_alarm_39);
				break;
			case "40":
				strResult = ctx.getString(R.string.gps_alarm_40);
				break;
			case "41":
				strResult = ctx.getString(R.string.gps_alarm_41);
				break;
		}

		return strResult;
	}

	public int getImageId(){
		// Unlisted codes keep this fallback icon, and as in the subtitle, codes 29 and 32 map to
		// the same icon.
		int result = R.mipmap.gps_alarm_9;

		switch (alarmType){
			case "21":
				result = R.mipmap.gps_alarm_10;
				break;
			case "23":
				result = R.mipmap.gps_alarm_2;
				break;
			case "24":
				result = R.mipmap.gps_alarm_8;
				break;
			case "26":
				result = R.mipmap.gps_alarm_4;
				break;
			case "25":
				result = R.mipmap.gps_alarm_5;
				break;
			case "29":
				result = R.mipmap.gps_alarm_6;
				break;
			case "32":
				result = R.mipmap.gps_alarm_6;
				break;
			case "39":
				result = R.mipmap.gps_alarm_3;
				break;
			case "40":
				result = R.mipmap.gps_alarm_7;
				break;
			case "41":
				result = R.mipmap.gps_alarm_1;
				break;
		}

		return result;
	}

}
