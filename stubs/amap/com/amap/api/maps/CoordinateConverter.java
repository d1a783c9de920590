// Stand-in for AMap's maps CoordinateConverter: converts a LatLng from GPS (WGS-84) into GCJ-02,
// using the same formula as the location CoordinateConverter; answers null when no point was given.
package com.amap.api.maps;

import android.content.Context;

import com.amap.api.location.DPoint;
import com.amap.api.maps.model.LatLng;

public class CoordinateConverter {
    public enum CoordType { GPS }

    private final Context context;
    private CoordType from;
    private LatLng source;

    public CoordinateConverter(Context context) {
        this.context = context;
    }

    public CoordinateConverter from(CoordType type) {
        this.from = type;
        return this;
    }

    public CoordinateConverter coord(LatLng latLng) {
        this.source = latLng;
        return this;
    }

    public LatLng convert() {
        if (source == null || from == null) return null;
        DPoint p = new DPoint();
        p.setLatitude(source.latitude);
        p.setLongitude(source.longitude);
        try {
            DPoint out = new com.amap.api.location.CoordinateConverter(context)
                    .from(com.amap.api.location.CoordinateConverter.CoordType.GPS).coord(p).convert();
            return new LatLng(out.getLatitude(), out.getLongitude());
        } catch (Exception e) {
            return null;
        }
    }
}
