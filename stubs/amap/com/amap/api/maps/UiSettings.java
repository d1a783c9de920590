// Stand-in for AMap's UiSettings: the on-map controls; the plain map view draws none of them.
package com.amap.api.maps;

public final class UiSettings {
    UiSettings() {
    }

    public void setScaleControlsEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }
}
