package com.SylaLia;

import static com.evverix.ecar.TestSupport.*;
import static org.junit.Assert.*;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.QualeRo.*;
import com.RalveTra.SharedPreferencesUtils;
import com.RalveTra.SysApplication;
import com.ZalbeLia.BLEService;
import com.evverix.ecar.R;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.*;
import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class V2MainActivityTest {
    public static final String IMEI = "8650000000000";
    static final List<String[]> bound = new ArrayList<>();
    static final List<Throwable> crashes = new ArrayList<>();

    /** A member with these trackers (last two digits), logged in as LoginActivity leaves it, first tracker current. */
    public static String logIn(String... ends) {
        String token = registerAndLogin(newPhone(), "pw1234");
        for (String end : ends) {
            post("/api/device/bind", token, "imei", IMEI + end);
            bound.add(new String[]{token, IMEI + end});
        }
        SysApplication.getInstance().initSDK();   // privacy agreed, as on LoginActivity's dialog
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferencesUtils.saveAccessToken(app, token);
        SharedPreferencesUtils.saveLoginSuccess(app, true);
        SharedPreferencesUtils.saveDeviceNumber(IMEI + ends[0]);
        SharedPreferencesUtils.saveDeviceName(app, "dev" + ends[0]);
        SharedPreferencesUtils.saveUserDeviceType(Integer.parseInt(ends[0]));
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

    /** Class name of the next screen started, or null. */
    public static String next(Activity from) {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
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
     * Per test: a fresh start (no Bluetooth device yet) keeping the errors the app leaves unhandled (a crash on a
     * phone); afterwards it unbinds what the test bound, so that the next test may bind it, and fails on a crash.
     */
    public static TestRule session() {
        return new ExternalResource() {
            @Override
            protected void before() {
                backend();
                BleHelper.getInstance().setBleDevice(null);
                crashes.clear();
                RxJavaPlugins.setErrorHandler(crashes::add);
            }

            @Override
            protected void after() {
                for (String[] b : bound) {
                    post("/api/device/unbind", b[0], "imei", b[1]);
                }
                bound.clear();
                assertTrue(crashes.toString(), crashes.isEmpty());
            }
        };
    }

    @Rule
    public final TestRule session = session();

    private static final Object[][] HOMES = {{43, V2C56Fragment.class}, {41, V2AK803Fragment.class},
            {35, V2BLEHomeFragment.class}, {38, V2GBTFragment.class}, {46, V2GBTFragment.class},
            {22, V2HomeFragment.class}, {30, V2C11HomeFragment.class}};

    @Test
    public void tabsSwitchAndHomeFollowsStoredModel() {
        logIn("30");
        grantBle();
        V2MainActivity main = Robolectric.buildActivity(V2MainActivity.class).setup().get();
        assertEquals(V2C11HomeFragment.class, shown(main));
        assertEquals(1, Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());
        assertNotNull(main.getBleBinder());
        main.findViewById(R.id.cl_tab_device).performClick();
        assertEquals(V2DeviceFragment.class, shown(main));
        main.findViewById(R.id.cl_tab_my).performClick();
        assertEquals(V2MyFragment.class, shown(main));
        for (Object[] home : HOMES) {
            SharedPreferencesUtils.saveUserDeviceType((Integer) home[0]);
            main.findViewById(R.id.cl_tab_home).performClick();
            assertEquals("model " + home[0], home[1], shown(main));
        }
    }

    @Test
    public void startPicksHomeByStoredModelAndBindsNothingWithoutPermission() {
        logIn("30");
        // nothing stored: the C11 home
        RuntimeEnvironment.getApplication().getSharedPreferences("ezhichexing", 0).edit().remove("keyQichengDeviceType").commit();
        V2MainActivity main = Robolectric.buildActivity(V2MainActivity.class).setup().get();
        assertEquals(V2C11HomeFragment.class, shown(main));
        assertTrue(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
        assertNull(main.getBleBinder());
        for (Object[] home : HOMES) {
            SharedPreferencesUtils.saveUserDeviceType((Integer) home[0]);
            main = Robolectric.buildActivity(V2MainActivity.class).setup().get();
            assertEquals("model " + home[0], home[1], shown(main));
        }
    }
}
