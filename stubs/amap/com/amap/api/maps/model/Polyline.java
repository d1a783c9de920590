// Stand-in for AMap's Polyline: a line on a map view; it keeps points, colour, width and visibility.
package com.amap.api.maps.model;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private final View view;
    private PolylineOptions options;
    private boolean visible = true;

    /** Made by AMap.addPolyline: view is the map view to redraw. */
    public Polyline(PolylineOptions options, View view) {
        this.options = options;
        this.view = view;
    }

    public void setOptions(PolylineOptions options) {
        this.options = options;
        view.invalidate();
    }

    public List<LatLng> getPoints() {
        return new ArrayList<LatLng>(options.points);
    }

    public int getColor() {
        return options.color;
    }

    public float getWidth() {
        return options.width;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        view.invalidate();
    }
}
