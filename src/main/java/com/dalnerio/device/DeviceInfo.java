/*
 * Eagerly created singleton that supplies a name and the screen orientation. getName reads
 * DeviceUtils once and caches the result. getOrientation reads the app configuration through JgAds
 * on every call.
 */
package com.dalnerio.device;

import android.content.res.Configuration;

import com.dalnerio.JgAds;
import com.dalnerio.biz.utils.DeviceUtils;

import java.util.List;

/**
 * 数值获取类
 */
public class DeviceInfo {

    private static final DeviceInfo instance;

    static {
        instance = new DeviceInfo();
    }

    private String name;

    private long cacheTime = -1L;

    private DeviceInfo() {
    }

    public static synchronized DeviceInfo getInstance() {
        return instance;
    }

    public String getName() {
        // Cached after the first call, even as an empty string after an empty list or an
        // exception, so a failure is never retried.
        if (name == null) {
            try {
                List<String> names = DeviceUtils.getNameList();
                if (names.size() > 0) {
                    // Only the first entry of the list is kept.
                    name = names.get(0);
                } else {
                    name = "";
                }
            } catch (Exception e) {
                name = "";
            }
        }
        return name;
    }

    public int getOrientation() {
        try {
            Configuration configuration = JgAds.getInstance().getContext().getResources().getConfiguration();//获取设置的配置信息
            // Returns 1 for landscape and 0 for portrait, undefined orientation, or any exception.
            if (configuration != null && Configuration.ORIENTATION_LANDSCAPE == configuration.orientation) {
                return 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
