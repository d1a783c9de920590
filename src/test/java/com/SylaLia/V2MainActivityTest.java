/*
 * Checks the main screen: which home fragment it shows for the stored tracker model, how its
 * bottom tabs switch, and whether it binds the Bluetooth service. The shared session rule and
 * helpers log in and grant Bluetooth permissions, and shown reports the fragment on screen. Models
 * are switched through the stored device type, either before tapping the home tab or before
 * building a fresh screen. One test swaps the reported OS version to reach the location-permission
 * path.
 */
package com.SylaLia;

import static com.evverix.ecar.TestMain.*;
import static com.evverix.ecar.TestSupport.*;
import static org.junit.Assert.*;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.Build;

import com.QualeRo.*;
import com.RalveTra.SharedPreferencesUtils;
import com.ZalbeLia.BLEService;
import com.evverix.ecar.R;

import org.junit.*;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class V2MainActivityTest {
    @Rule
    public final TestRule session = session();

    /**
     * Pairs of a stored model number and the home fragment expected for it; models 38 and 46 share
     * the same fragment.
     */
    private static final Object[][] HOMES = {{43, V2C56Fragment.class}, {41, V2AK803Fragment.class},
            {35, V2BLEHomeFragment.class}, {38, V2GBTFragment.class}, {46, V2GBTFragment.class},
            {22, V2HomeFragment.class}, {30, V2C11HomeFragment.class}};

    @Test
    public void tabsSwitchAndHomeFollowsStoredModel() {
        logIn("30");
        grantBle();
        V2MainActivity main = Robolectric.buildActivity(V2MainActivity.class).setup().get();
        assertEquals(V2C11HomeFragment.class, shown(main));
        // With Bluetooth permissions granted at start, exactly one service connection is bound and
        // the binder is available.
        assertEquals(1, Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());
        assertNotNull(main.getBleBinder());
        main.findViewById(R.id.cl_tab_device).performClick();
        assertEquals(V2DeviceFragment.class, shown(main));
        main.findViewById(R.id.cl_tab_my).performClick();
        assertEquals(V2MyFragment.class, shown(main));
        for (Object[] home : HOMES) {
            // The home tab reads the stored model on each tap, so saving a new model and tapping
            // again is enough to switch the fragment.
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
        // Bluetooth permissions were never granted here, so nothing is bound and the binder stays
        // null.
        assertTrue(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
        assertNull(main.getBleBinder());
        for (Object[] home : HOMES) {
            SharedPreferencesUtils.saveUserDeviceType((Integer) home[0]);
            // A new screen for each model, since this test checks the choice made at start.
            main = Robolectric.buildActivity(V2MainActivity.class).setup().get();
            assertEquals("model " + home[0], home[1], shown(main));
        }
    }

    @Test
    public void model41HomeShownAtStartGetsTheServiceCallback() {
        signIn("A4C138000041", 41, SHIPPED_END);
        grantBle();
        Application app = RuntimeEnvironment.getApplication();
        BLEService service = Robolectric.buildService(BLEService.class).create().get();
        // Makes bindService hand out this service's own binder, so the callback the screen
        // registers lands on an instance the test can read.
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BLEService.class), service.onBind(null));
        V2MainActivity main = Robolectric.buildActivity(V2MainActivity.class).setup().get();
        assertEquals(V2AK803Fragment.class, shown(main));
        // The model 41 home fragment, found by its tag, is the very object the service holds as
        // its home callback.
        assertSame(main.getSupportFragmentManager().findFragmentByTag("MainHomeFragmentKeyModel41"),
                ReflectionHelpers.getField(service, "mHomeBleCallBack"));
    }

    @Test
    public void belowAndroid12GrantingLocationBindsTheService() {
        signIn("A4C138000035", 35, SHIPPED_END);
        int sdk = Build.VERSION.SDK_INT;
        // Reports Android 11 (R) so the screen takes the path for versions below 12; the real
        // value is restored in finally so later tests see it unchanged.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.R);
        try {
            V2MainActivity main = Robolectric.buildActivity(V2MainActivity.class).setup().get();
            // Nothing is bound before the location permission is granted.
            assertTrue(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
            grantBle();   // the user allows the location request
            // Hands the screen the result it would get for its location request with request code
            // 122.
            main.onRequestPermissionsResult(122, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    new int[]{PackageManager.PERMISSION_GRANTED});
            shown(main);
            assertEquals(1, Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());
            assertNotNull(main.getBleBinder());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
