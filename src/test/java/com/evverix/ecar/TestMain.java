package com.evverix.ecar;

import static com.evverix.ecar.TestSupport.*;
import static org.junit.Assert.*;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.SylaLia.V2MainActivity;
import com.ZalbeLia.BLEService;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

/** V2MainActivity with a member's trackers, as the tests of it and of the screens its device tab opens use it. */
public final class TestMain {
    public static final String IMEI = "8650000000000";
    private static final List<Throwable> crashes = new ArrayList<>();

    /** A member with these trackers (last two digits), signed in as LoginActivity leaves it, first tracker current. */
    public static String logIn(String... ends) {
        String token = signIn(IMEI + ends[0], Integer.parseInt(ends[0]), SHIPPED_END);
        for (int i = 1; i < ends.length; i++) {
            post("/api/device/bind", token, "imei", IMEI + ends[i]);
        }
        return token;
    }

    /** Bluetooth permissions granted; the BLEService binder is what bindService hands over. */
    public static void grantBle() {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADVERTISE);
        BLEService service = Robolectric.buildService(BLEService.class).create().get();
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BLEService.class),
                service.onBind(null));
    }

    public static Class<?> shown(V2MainActivity main) {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        List<Class<?>> visible = new ArrayList<>();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                visible.add(f.getClass());
            }
        }
        assertEquals(visible.toString(), 1, visible.size());
        return visible.get(0);
    }

    /** The device tab's list once it holds this many rows. */
    public static RecyclerView deviceList(V2MainActivity main, int rows) {
        main.findViewById(R.id.cl_tab_device).performClick();
        return laidOut(main.findViewById(R.id.rv_device_list), rows);
    }

    /** The list, laid out, once it holds this many rows. */
    public static RecyclerView laidOut(RecyclerView list, int rows) {
        waitFor(rows + " rows", () -> list.getAdapter().getItemCount() == rows);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    /** The tracker row showing this imei. */
    public static View row(RecyclerView list, String imei) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView detail = list.getChildAt(i).findViewById(R.id.tv_item_detail);
            if (detail != null && detail.getText().toString().startsWith(imei)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row for " + imei);
    }

    /**
     * Per test: a fresh start (backend restarted, no Bluetooth device yet) keeping the errors the app leaves unhandled (a crash on a
     * phone); afterwards it fails on a crash.
     */
    public static TestRule session() {
        return new ExternalResource() {
            @Override
            protected void before() {
                backend();
                crashes.clear();
                RxJavaPlugins.setErrorHandler(crashes::add);
            }

            @Override
            protected void after() {
                assertTrue(crashes.toString(), crashes.isEmpty());
            }
        };
    }

    private TestMain() {
    }
}
