// Stand-in for AMap's trace TraceOverlay: takes the state of one corrected track (status, points,
// distance, wait time); nothing reads it back, so none of it is kept.
package com.amap.api.trace;

import com.amap.api.maps.model.LatLng;

import java.util.List;

public class TraceOverlay {
    public static final int TRACESTATUS_PROCESSING = 1;
    public static final int TRACESTATUS_FINISH = 2;
    public static final int TRACESTATUS_FAIL = 3;

    public void add(List<LatLng> segment) {
    }

    public void setTraceStatus(int traceStatus) {
    }

    public void setDistance(int distance) {
    }

    public void setWaitTime(int waitTime) {
    }
}
