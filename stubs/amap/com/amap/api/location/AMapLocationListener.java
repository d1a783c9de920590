// Stand-in for AMap's AMapLocationListener (GUIDE §2): receives the fixes of an AMapLocationClient.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
