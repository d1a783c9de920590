package com.QualeRo;

import com.telink.ota.fundation.StatusCode;

public interface IHomeBleCallBack {
	/**
	 * index picks the message kind, and how the other arguments read depends on it.
	 */
	public void handleMessage(int index, int msg, int deviceStatus, int vBat, int power, StatusCode statusCode);
}
