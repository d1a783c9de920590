/*
 * Sets the static instance and the preference context first, because RetrofitHelper reads the
 * instance. It then starts the SDKs at launch only when consent was already given. initSDK may
 * also be called after the user consents.
 */
package com.RalveTra;

import android.app.Application;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.services.core.ServiceSettings;

import cn.jpush.android.api.JPushInterface;

/**
 * 应用入口：初始化本地存储，同意隐私协议后初始化推送与地图定位 SDK
 */
public class SysApplication extends Application {
	private static SysApplication instance;
	private boolean sdkStarted = false;
	private boolean mainActive = false;

	public static SysApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		SharedPreferencesUtils.initContext(getApplicationContext());
		// 已同意过隐私协议（FirstID 不为 -1）时，每次启动都初始化 SDK
		if (SharedPreferencesUtils.getFirstID(this) != -1) {
			initSDK();
		}
	}

	/** 用户同意隐私协议后调用：推送、地图、定位与搜索 */
	public void initSDK() {
		// The sdkStarted flag makes any second call, at launch or after consent, do nothing.
		if (sdkStarted) {
			return;
		}
		sdkStarted = true;
		JPushInterface.setDebugMode(false);
		JPushInterface.init(this);
		// Each of the map, location and search SDKs records the privacy notice as shown and
		// agreed, in three separate pairs of calls.
		MapsInitializer.updatePrivacyShow(this, true, true);
		MapsInitializer.updatePrivacyAgree(this, true);
		AMapLocationClient.updatePrivacyShow(this, true, true);
		AMapLocationClient.updatePrivacyAgree(this, true);
		ServiceSettings.updatePrivacyShow(this, true, true);
		ServiceSettings.updatePrivacyAgree(this, true);
	}

	/** 关闭所有已登记的界面 */
	public void finishAllActivity() {
		AppManager.getAppManager().finishAllActivity();
	}

	/** 主界面是否在前台 */
	public void setMainActive(boolean active) {
		mainActive = active;
	}
}
