// Stand-in for AMap's GeocodeAddress: an entry of a GeocodeResult; callers read no member of it.
package com.amap.api.services.geocoder;

public class GeocodeAddress {
}
