package com.QualeRo;

import com.telink.ota.fundation.StatusCode;

public interface IHomeBleCallBack {
	/**
	 * what picks the message kind, and how the other arguments read depends on it.
	 */
	public void handleMessage(int what, int value, int cmd, int deviceStatus, int battery, StatusCode statusCode);
}
