/*
 * Keeps one shared instance that stores the currently selected Device and exposes public fields
 * for other code; getInstance creates it on first call, and the device is set and read through
 * setBleDevice and getBleDevice.
 */
package com.QualeRo;

import android.content.Context;

import com.telink.ota.ble.Device;

import java.util.ArrayList;

public class BleHelper {
	private BleHelper(){}
	private static BleHelper mBleInstance = null;
	public ArrayList<String> gRssiArr = new ArrayList<>();
	public Context mInsurancePayActivity;


	/**
	 * 获取唯一单例对象
	 */
	public static BleHelper getInstance() {
		// Creation happens under the class lock, so concurrent first calls still produce only one
		// instance.
		synchronized (BleHelper.class) {
			if (mBleInstance == null) {
				mBleInstance = new BleHelper();
			}
		}

		return mBleInstance;
	}

	private Device mBleDevice;

	public void setBleDevice(Device bleDevice) {
		mBleDevice = bleDevice;
	}

	public Device getBleDevice() {
		return mBleDevice;
	}


	private Device.DeviceStateCallback mDeviceStateCallback;
}
