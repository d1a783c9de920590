package com.evverix.ecar;

import static com.evverix.ecar.TestSupport.SHIPPED_END;
import static com.evverix.ecar.TestSupport.awaitAnswer;
import static com.evverix.ecar.TestSupport.idleFor;
import static com.evverix.ecar.TestSupport.newPhone;
import static com.evverix.ecar.TestSupport.signIn;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.Bean.AlarmBean;
import com.SylaLia.V2DevcieInfoActivity;
import com.SylaLia.V2MainActivity;
import com.amap.api.maps.AMap;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.Marker;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.util.List;

/**
 * A new member with one tracker bound and current, stored as LoginActivity / V2DeviceAdapter store it, and what the
 * tests of the screens behind it read.
 */
public final class TestTracker {
    private static String[] member;   // token, imei, phone

    private TestTracker() {
    }

    /** Signs a new member in with the tracker. Paid: service until tomorrow; otherwise the shipped end, in the past. Returns the end. */
    public static long logIn(String imei, int model, boolean paid) {
        String phone = newPhone();
        long end = paid ? System.currentTimeMillis() / 1000 + 86400 : SHIPPED_END;
        member = new String[]{signIn(phone, imei, model, end), imei, phone};
        return end;
    }

    /** The latest member: token, imei, phone (a test may put a fresh token in). */
    public static String[] member() {
        return member;
    }

    /** The member's paid tracker on the device detail screen (extras as V2DeviceAdapter gives them): the screen its row opens. */
    public static <T extends Activity> T openFromDeviceDetail(String imei, int model, int row, Class<T> screen) {
        long end = logIn(imei, model, true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), V2DevcieInfoActivity.class).putExtra("keySelectName",
                "车" + model + "号").putExtra("keySelectImei", imei).putExtra("keySelectServiceEndTime", end).putExtra("keyIsAdmin", 1);
        V2DevcieInfoActivity detail = Robolectric.buildActivity(V2DevcieInfoActivity.class, intent).setup().get();
        detail.findViewById(row).performClick();
        return Robolectric.buildActivity(screen, Shadows.shadowOf(detail).getNextStartedActivity()).setup().get();
    }

    /** The member's tracker current in V2MainActivity, hosted as the app does: its home tab. */
    public static View home(String imei, int model, boolean paid) {
        logIn(imei, model, paid);
        V2MainActivity main = Robolectric.buildActivity(V2MainActivity.class).setup().get();
        String tag = model == 30 ? "MainHomeFragmentKey" : "MainHomeFragmentKeyModel" + model;
        return main.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /** The screen the view's activity started last. */
    public static String started(View v) {
        return Shadows.shadowOf((Activity) v.getContext()).getNextStartedActivity().getComponent().getShortClassName();
    }

    /** The single marker on the home tab's map stand-in. */
    public static Marker car(View home) {
        try {
            Field f = AMap.class.getDeclaredField("markers");
            f.setAccessible(true);
            List<?> markers = (List<?>) f.get(((TextureMapView) home.findViewById(R.id.amp_mapView)).getMap());
            return markers.size() == 1 ? (Marker) markers.get(0) : null;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets the home tabs' 10 s refresh come round. */
    public static void nextPoll() {
        idleFor(10000);
    }

    /** The next refresh's state answer has come and waits on the main looper. */
    public static void nextAnswer() throws InterruptedException {
        nextPoll();
        awaitAnswer();
    }

    /** An alarm line as the home tabs show it. */
    public static String alarm(String type, String time) {
        AlarmBean a = new AlarmBean();
        a.alarmType = type;
        a.alarmTime = time;
        return a.getAlarmSubTitle(RuntimeEnvironment.getApplication()) + " " + a.getAlarmTimeStrng();
    }
}
