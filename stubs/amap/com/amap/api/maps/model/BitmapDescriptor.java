// Stand-in for AMap's BitmapDescriptor: a marker icon. The map view draws markers as dots, so it
// keeps no image.
package com.amap.api.maps.model;

public final class BitmapDescriptor {
    BitmapDescriptor() {
    }
}
