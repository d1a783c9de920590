/*
 * Sends each message to Android's error log under one fixed tag.
 */
package com.RalveTra;

import android.util.Log;

/**
 * 蓝牙调试日志
 */
public class YCBTLog {
	private static final String TAG = "YCBT";

	public static void e(String msg) {
		Log.e(TAG, msg);
	}
}
