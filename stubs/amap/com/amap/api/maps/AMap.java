// Stand-in for AMap's AMap: the map model behind a TextureMapView. It keeps markers, polylines,
// camera and map type, projects with Web Mercator (256-px tiles), and reports taps and camera changes.
package com.amap.api.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * AMap's map also offers getProjection, setMyLocationStyle and setInfoWindowAdapter, which this
 * stub lacks; screen projection happens only inside the package, through toScreen and fromScreen.
 */
public class AMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    private static final float MIN_ZOOM = 3f;
    private static final double EARTH_CIRCUMFERENCE = 40075016.686;

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    final List<Marker> markers = new ArrayList<Marker>();
    final List<Polyline> polylines = new ArrayList<Polyline>();
    int mapType = MAP_TYPE_NORMAL;
    private final View view;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10f, 0f, 0f);
    private float maxZoom = 20f;
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnCameraChangeListener cameraChangeListener;

    AMap(View view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMaxZoomLevel(float zoom) {
        maxZoom = zoom;
        camera = clamp(camera);
        view.invalidate();
    }

    public void setMapType(int type) {
        mapType = type;
        view.invalidate();
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    /** Metres per pixel at the equator for the current zoom. */
    public float getScalePerPixel() {
        return (float) (EARTH_CIRCUMFERENCE / (256 * Math.pow(2, camera.zoom)));
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers, view);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    /** With moveToCenter the camera moves to the centre of the markers' bounds, keeping its zoom. */
    public ArrayList<Marker> addMarkers(ArrayList<MarkerOptions> options, boolean moveToCenter) {
        ArrayList<Marker> added = new ArrayList<Marker>();
        double minLat = 90, maxLat = -90, minLon = 180, maxLon = -180;
        for (MarkerOptions o : options) {
            Marker m = addMarker(o);
            added.add(m);
            minLat = Math.min(minLat, m.getPosition().latitude);
            maxLat = Math.max(maxLat, m.getPosition().latitude);
            minLon = Math.min(minLon, m.getPosition().longitude);
            maxLon = Math.max(maxLon, m.getPosition().longitude);
        }
        if (moveToCenter && !added.isEmpty()) {
            moveCamera(CameraUpdateFactory.changeLatLng(new LatLng((minLat + maxLat) / 2, (minLon + maxLon) / 2)));
        }
        return added;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline line = new Polyline(options, view);
        polylines.add(line);
        view.invalidate();
        return line;
    }

    public void clear() {
        markers.clear();
        polylines.clear();
        view.invalidate();
    }

    /** There is no my-location layer here, so this clears everything as clear() does. */
    public void clear(boolean isKeepMyLocationOverlay) {
        clear();
    }

    public void moveCamera(CameraUpdate update) {
        camera = clamp(update.apply(camera));
        view.invalidate();
        final CameraPosition now = camera;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (cameraChangeListener != null) {
                    cameraChangeListener.onCameraChange(now);
                    cameraChangeListener.onCameraChangeFinish(now);
                }
            }
        });
    }

    /** No animation: the camera jumps to the new position. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    private CameraPosition clamp(CameraPosition p) {
        float zoom = Math.max(MIN_ZOOM, Math.min(maxZoom, p.zoom));
        return zoom == p.zoom ? p : new CameraPosition(p.target, zoom, p.tilt, p.bearing);
    }

    private static double worldX(double lon) {
        return (lon + 180) / 360;
    }

    private static double worldY(double lat) {
        double sin = Math.sin(Math.toRadians(lat));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    float[] toScreen(LatLng p) {
        double size = 256 * Math.pow(2, camera.zoom);
        return new float[]{
                (float) ((worldX(p.longitude) - worldX(camera.target.longitude)) * size + view.getWidth() / 2f),
                (float) ((worldY(p.latitude) - worldY(camera.target.latitude)) * size + view.getHeight() / 2f)};
    }

    LatLng fromScreen(float x, float y) {
        double size = 256 * Math.pow(2, camera.zoom);
        double wx = worldX(camera.target.longitude) + (x - view.getWidth() / 2f) / size;
        double wy = worldY(camera.target.latitude) + (y - view.getHeight() / 2f) / size;
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy)))), wx * 360 - 180);
    }

    /** A tap near a marker goes to the marker listener when one is set, otherwise to the map listener. */
    void onTap(float x, float y) {
        if (markerClickListener != null) {
            // AMap decides a marker hit by its icon as drawn, but icons keep no image here, so a
            // tap counts as a hit within a 24 dp circle of the marker's position. For example, at
            // density 2 the reach is 48 px from the point toScreen gives.
            float reach = 24 * view.getResources().getDisplayMetrics().density;
            for (Marker m : new ArrayList<Marker>(markers)) {
                if (m.getPosition() == null) continue;
                float[] p = toScreen(m.getPosition());
                if (Math.hypot(p[0] - x, p[1] - y) <= reach) {
                    if (!markerClickListener.onMarkerClick(m)) m.showInfoWindow();
                    return;
                }
            }
        }
        if (mapClickListener != null) mapClickListener.onMapClick(fromScreen(x, y));
    }
}
