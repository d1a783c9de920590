// Stand-in for AMap's AMapLocationClient: fixes come from Android's LocationManager (GPS_PROVIDER;
// Robolectric's ShadowLocationManager supplies them), converted to GCJ-02 and delivered on the main looper.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

/**
 * AMap's client also has onDestroy, isStarted and unRegisterLocationListener, which this stub
 * lacks; only the calls below exist here.
 */
public class AMapLocationClient {
    private static boolean privacyShown;
    private static boolean privacyAgreed;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private LocationListener gpsListener;

    /** Like AMap's, it refuses to be built before the privacy notice was shown and agreed to. */
    public AMapLocationClient(Context context) throws Exception {
        if (!privacyShown || !privacyAgreed) {
            throw new Exception("AMap location: privacy not agreed (call updatePrivacyShow and updatePrivacyAgree first)");
        }
        this.context = context.getApplicationContext();
    }

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        privacyShown = isContains && isShow;
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        privacyAgreed = isAgree;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        stopLocation();
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            Location last = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (last != null) {
                deliver(last);
                if (option.isOnceLocation()) return;
            }
            gpsListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    if (option.isOnceLocation()) stopLocation();
                    deliver(location);
                }
            };
            lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, option.getInterval(), 0f, gpsListener, Looper.getMainLooper());
        } catch (SecurityException e) {
            gpsListener = null;
            AMapLocation failed = new AMapLocation(LocationManager.GPS_PROVIDER);
            failed.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION);
            failed.setErrorInfo("缺少定位权限 " + e.getMessage());
            post(failed);
        }
    }

    public void stopLocation() {
        if (gpsListener != null) {
            ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(gpsListener);
            gpsListener = null;
        }
    }

    private void deliver(Location fix) {
        AMapLocation out = new AMapLocation(fix);
        DPoint p = new DPoint();
        p.setLatitude(fix.getLatitude());
        p.setLongitude(fix.getLongitude());
        try {
            DPoint g = new CoordinateConverter(context).from(CoordinateConverter.CoordType.GPS).coord(p).convert();
            out.setLatitude(g.getLatitude());
            out.setLongitude(g.getLongitude());
        } catch (Exception ignored) {
            // coord and from are both set above, so convert does not fail
        }
        post(out);
    }

    private void post(final AMapLocation location) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onLocationChanged(location);
            }
        });
    }
}
