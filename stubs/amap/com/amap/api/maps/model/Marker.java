// Stand-in for AMap's Marker: a point on a map view; it keeps its position, title and z-index
// and leaves the map's list when removed.
package com.amap.api.maps.model;

import android.view.View;

import java.util.List;

public final class Marker {
    private final List<Marker> owner;
    private final View view;
    private final MarkerOptions options;
    private LatLng position;
    private float zIndex;
    private boolean infoWindowShown;

    /** Made by AMap.addMarker: owner is the map's marker list, view the map view to redraw. */
    public Marker(MarkerOptions options, List<Marker> owner, View view) {
        this.options = options;
        this.owner = owner;
        this.view = view;
        this.position = options.position;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        view.invalidate();
    }

    public String getTitle() {
        return options.title;
    }

    public float getZIndex() {
        return zIndex;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
        view.invalidate();
    }

    /** Shows the title above the marker when the marker has one and its info window is enabled. */
    public void showInfoWindow() {
        infoWindowShown = options.infoWindowEnable && options.title != null && options.title.length() > 0;
        view.invalidate();
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void remove() {
        owner.remove(this);
        view.invalidate();
    }

    public void destroy() {
        remove();
    }
}
