// Stand-in for AMap's TextureMapView: a plain android View holding an AMap; it draws the
// polylines as lines and the markers as dots on a flat background, and turns a tap into a map click.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;

public class TextureMapView extends View {
    private static final String STATE_KEY = "amap_camera";
    private final AMap map = new AMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float tapX = Float.NaN;
    private float tapY = Float.NaN;

    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AMap getMap() {
        return map;
    }

    /** Restores the camera saved by onSaveInstanceState. */
    public void onCreate(Bundle savedInstanceState) {
        double[] c = savedInstanceState == null ? null : savedInstanceState.getDoubleArray(STATE_KEY);
        if (c != null) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(c[0], c[1]), (float) c[2]));
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        CameraPosition p = map.getCameraPosition();
        outState.putDoubleArray(STATE_KEY, new double[]{p.target.latitude, p.target.longitude, p.zoom});
    }

    /** Nothing renders in the background, so resume, pause and destroy have nothing to start or stop. */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            tapX = event.getX();
            tapY = event.getY();
            performClick();
        }
        return true;
    }

    /** A click without a touch point (e.g. performClick) taps the centre of the view. */
    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        map.onTap(Float.isNaN(tapX) ? getWidth() / 2f : tapX, Float.isNaN(tapY) ? getHeight() / 2f : tapY);
        tapX = tapY = Float.NaN;
        return handled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(map.mapType == AMap.MAP_TYPE_SATELLITE ? 0xFF3E4A3D : 0xFFF2EFE9);
        float density = getResources().getDisplayMetrics().density;
        for (Polyline line : map.polylines) {
            if (!line.isVisible()) continue;
            paint.setColor(line.getColor());
            paint.setStrokeWidth(line.getWidth());
            float[] prev = null;
            for (LatLng p : line.getPoints()) {
                float[] c = map.toScreen(p);
                if (prev != null) canvas.drawLine(prev[0], prev[1], c[0], c[1], paint);
                prev = c;
            }
        }
        paint.setTextSize(12 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        for (Marker m : map.markers) {
            if (m.getPosition() == null) continue;
            float[] c = map.toScreen(m.getPosition());
            paint.setColor(0xFF1E6FD9);
            canvas.drawCircle(c[0], c[1], 6 * density, paint);
            if (m.isInfoWindowShown()) {
                paint.setColor(0xFF000000);
                canvas.drawText(m.getTitle(), c[0], c[1] - 10 * density, paint);
            }
        }
    }
}
