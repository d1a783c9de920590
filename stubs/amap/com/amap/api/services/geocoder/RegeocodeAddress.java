// Stand-in for AMap's RegeocodeAddress: with no address data here, the formatted address (and the
// street) is the point's "latitude,longitude" text; province, city, district and township are empty.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

import java.util.Locale;

public class RegeocodeAddress {
    private final String formatAddress;
    private final StreetNumber streetNumber;

    RegeocodeAddress(LatLonPoint point) {
        formatAddress = String.format(Locale.US, "%.6f,%.6f", point.getLatitude(), point.getLongitude());
        streetNumber = new StreetNumber(formatAddress, "");
    }

    public String getFormatAddress() {
        return formatAddress;
    }

    public String getProvince() {
        return "";
    }

    public String getCity() {
        return "";
    }

    public String getDistrict() {
        return "";
    }

    public String getTownship() {
        return "";
    }

    public StreetNumber getStreetNumber() {
        return streetNumber;
    }
}
