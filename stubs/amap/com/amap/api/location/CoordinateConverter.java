// Stand-in for AMap's location CoordinateConverter: converts WGS-84 (GPS) points into GCJ-02
// with the public WGS84->GCJ-02 formula; points outside China stay as they are.
package com.amap.api.location;

import android.content.Context;

public class CoordinateConverter {
    /**
     * Only GPS exists here; AMap's enum also has BAIDU, MAPBAR, MAPABC, SOSOMAP, ALIYUN and
     * GOOGLE, so points from those systems cannot be converted in this stub.
     */
    public enum CoordType { GPS }

    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;

    private CoordType from;
    private DPoint source;

    public CoordinateConverter(Context context) {
    }

    public CoordinateConverter from(CoordType type) {
        this.from = type;
        return this;
    }

    public CoordinateConverter coord(DPoint point) throws Exception {
        if (point == null) throw new Exception("coordinate is null");
        this.source = point;
        return this;
    }

    public DPoint convert() throws Exception {
        if (source == null || from == null) throw new Exception("coord and from must be set first");
        DPoint out = new DPoint();
        double lat = source.getLatitude(), lon = source.getLongitude();
        if (from == CoordType.GPS && lon > 72.004 && lon < 137.8347 && lat > 0.8293 && lat < 55.8271) {
            double x = lon - 105.0, y = lat - 35.0, pi = Math.PI;
            double common = 20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi);
            double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
                    + (common + 20.0 * Math.sin(y * pi) + 40.0 * Math.sin(y / 3.0 * pi)
                    + 160.0 * Math.sin(y / 12.0 * pi) + 320.0 * Math.sin(y * pi / 30.0)) * 2.0 / 3.0;
            double dLon = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
                    + (common + 20.0 * Math.sin(x * pi) + 40.0 * Math.sin(x / 3.0 * pi)
                    + 150.0 * Math.sin(x / 12.0 * pi) + 300.0 * Math.sin(x / 30.0 * pi)) * 2.0 / 3.0;
            double radLat = lat / 180.0 * pi;
            double magic = 1 - EE * Math.sin(radLat) * Math.sin(radLat);
            double sqrtMagic = Math.sqrt(magic);
            lat += (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * pi);
            lon += (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * pi);
        }
        out.setLatitude(lat);
        out.setLongitude(lon);
        return out;
    }
}
