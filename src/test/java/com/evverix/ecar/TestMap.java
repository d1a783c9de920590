/*
 * Reads and drives the map screens in tests. Private fields of the map and of the activity are
 * read by reflection. A date and time are set through the chained picker dialogs, a view gets a
 * synthetic tap, and the latest custom dialog's message is read.
 */
package com.evverix.ecar;

import static com.evverix.ecar.TestSupport.idleFor;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** What the tests of the map screens (history, home map, fences) read and do. */
public final class TestMap {
    private TestMap() {
    }

    /**
     * Reads a field by name, private ones included; the caller's type decides T, unchecked.
     */
    public static <T> T field(Object o, String name) {
        return ReflectionHelpers.getField(o, name);
    }

    /** The map's "markers" or "polylines". */
    public static <T> List<T> overlays(Activity a, String kind) {
        return field(((TextureMapView) a.findViewById(R.id.bmapView)).getMap(), kind);
    }

    public static LatLng moving(Activity a) {
        return ((Marker) field(a, "marker")).getPosition();
    }

    /** Sets a date-time through the pickers that a tap on the dialog's start or end text opens. */
    public static void pick(Dialog dialog, int textId, int month, int day, int hour, int minute) {
        dialog.findViewById(textId).performClick();
        // The tap opens the date picker as the latest dialog, and its month is zero-based as in
        // DatePicker.
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2024, month, day);
        date.getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Runs pending main-looper work so that the time picker opened after the date is confirmed
        // exists before it is fetched.
        idleFor(0);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        time.getButton(Dialog.BUTTON_POSITIVE).performClick();
        idleFor(0);
    }

    public static void touch(View v) {
        long now = SystemClock.uptimeMillis();
        // A DOWN and an UP at (1, 1) with the same time make a tap.
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    public static String notice() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_custom_dialog)).getText().toString();
    }
}
