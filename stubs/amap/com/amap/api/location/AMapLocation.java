// Stand-in for AMap's AMapLocation: an android Location (GCJ-02) plus AMap's error code and info.
package com.amap.api.location;

import android.location.Location;

/**
 * AMap's AMapLocation also has address, city and location type; here only error code and info.
 */
public class AMapLocation extends Location {
    public static final int LOCATION_SUCCESS = 0;
    public static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;

    private int errorCode = LOCATION_SUCCESS;
    private String errorInfo = "success";

    public AMapLocation(Location location) {
        super(location);
    }

    public AMapLocation(String provider) {
        super(provider);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public String getLocationDetail() {
        return errorCode == LOCATION_SUCCESS ? getProvider() + " " + getLatitude() + "," + getLongitude() : errorInfo;
    }
}
