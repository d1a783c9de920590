// Stand-in for AMap's trace TraceOverlay (GUIDE §2): the state of one corrected track (status, points,
// distance, wait time).
package com.amap.api.trace;

import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class TraceOverlay {
    public static final int TRACESTATUS_PROCESSING = 1;
    public static final int TRACESTATUS_FINISH = 2;
    public static final int TRACESTATUS_FAIL = 3;

    private final List<LatLng> points = new ArrayList<LatLng>();
    private int traceStatus = TRACESTATUS_PROCESSING;
    private int distance;
    private int waitTime;

    public void add(List<LatLng> segment) {
        points.addAll(segment);
    }

    public void setTraceStatus(int traceStatus) {
        this.traceStatus = traceStatus;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setWaitTime(int waitTime) {
        this.waitTime = waitTime;
    }
}
