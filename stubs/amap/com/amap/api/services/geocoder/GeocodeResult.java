// Stand-in for AMap's GeocodeResult: the answer to a forward geocode; nothing here sends one,
// so the type exists for OnGeocodeSearchListener only.
package com.amap.api.services.geocoder;

import java.util.ArrayList;
import java.util.List;

public class GeocodeResult {
    private final List<GeocodeAddress> addresses = new ArrayList<GeocodeAddress>();

    public List<GeocodeAddress> getGeocodeAddressList() {
        return addresses;
    }
}
