/*
 * Tests HomeMainActivity, the map screen that polls the server for the car's position and can also
 * show the phone's own position with a line to the car. setUp signs in with a new phone number,
 * grants fine location and waits for the car marker. phoneAt advances time by 2 s and delivers a
 * GPS fix through Robolectric's LocationManager shadow. The tests cover the car and phone markers,
 * the joining polyline and distance toast, navigation through external map apps, the 10 s poll,
 * returning from a screen on top, sign-out when another login takes over, polling while offline,
 * and that fixes stop after destroy.
 */
package com.SylaLia;

import static com.evverix.ecar.TestMap.*;
import static com.evverix.ecar.TestSupport.*;
import static org.junit.Assert.*;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.widget.TextView;

import com.RalveTra.SharedPreferencesUtils;
import com.SylaLia.MainPage.HomeMainActivity;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.evverix.ecar.R;
import com.evverix.ecar.TestMain;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class HomeMainActivityTest {
    private static final String IMEI = "A4C138000035";
    /**
     * The phone number is kept so the sign-out test can log in again with it.
     */
    private String token, phone;
    private ActivityController<HomeMainActivity> controller;
    private HomeMainActivity home;
    private List<Polyline> lines;

    @Rule
    public final TestRule session = TestMain.session();

    @Before
    public void setUp() {
        token = signIn(phone = newPhone(), IMEI, 35, System.currentTimeMillis() / 1000 + 86400);
        Application app = RuntimeEnvironment.getApplication();
        // The permission is granted before the activity is built, so it is already in place when
        // the screen starts.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // the intent the home tabs send on a map tap
        controller = Robolectric.buildActivity(HomeMainActivity.class, new Intent(app, HomeMainActivity.class)).setup();
        home = controller.get();
        lines = overlays(home, "polylines");
        waitFor("the car", () -> car() != null);
    }

    /** A GPS fix from the phone's location service, which the location stand-in asks for every 2 s. */
    private static void phoneAt(double lat, double lon) {
        // The 2 s idle lets the next location request come due before the fix arrives.
        idleFor(2000);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setTime(System.currentTimeMillis());
        // Both wall time and elapsed realtime are set, so the fix is current on both clocks.
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        Context app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // Runs the fix callbacks that are queued on the main looper.
        idleFor(0);
    }

    private Marker car() {
        return field(home, "mWindowMarker");
    }

    private Marker person() {
        return field(home, "mPersonMarker");
    }

    private String navigateWith(int which) {
        home.findViewById(R.id.ll_right_nav).performClick();
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
        Intent app = Shadows.shadowOf(home).getNextStartedActivity();
        // No started intent means no app was launched, so the toast naming the missing app is
        // returned instead.
        return app == null ? ShadowToast.getTextOfLatestToast() : app.getDataString();
    }

    @Test
    public void carPhoneDistanceAndNavigation() {
        LatLng car = car().getPosition();
        double shift = car.latitude - 30.5728;   // the tracker's GPS fix in the map's coordinates
        // The difference must be between 0.0001 and 0.01 degrees: large enough to show the
        // position was shifted, small enough to stay near the fix.
        assertTrue(Math.abs(shift) > 1e-4 && Math.abs(shift) < 0.01);
        waitFor("the address", () -> String.format(Locale.US, "%.6f,%.6f", car.latitude, car.longitude)
                .equals(((TextView) home.findViewById(R.id.tv_down_lastlocation)).getText().toString()));

        phoneAt(30.60, 104.10);
        home.findViewById(R.id.ll_right_mylocation).performClick();
        LatLng phone = person().getPosition();
        assertEquals(30.60, phone.latitude, 0.01);
        // The line's ends are compared by identity with the car's and the phone's LatLng objects.
        assertSame(car, lines.get(0).getPoints().get(0));
        assertSame(phone, lines.get(0).getPoints().get(1));
        // The distance is shown in km with two decimals, so 3456 m becomes 3.46.
        double km = AMapUtils.calculateLineDistance(car, phone) / 1000.0;
        assertEquals(home.getString(R.string.Tracking_Ranging) + new DecimalFormat("#0.00").format(km)
                + home.getString(R.string.app_KM), ShadowToast.getTextOfLatestToast());

        // Items 0 and 1 of the navigation list pick the two map apps, and with neither installed
        // each answers with a toast.
        assertEquals("没有安装百度地图客户端", navigateWith(0));
        assertEquals("没有安装高德地图客户端", navigateWith(1));
        PackageInfo amapApp = new PackageInfo();
        amapApp.packageName = "com.autonavi.minimap";
        // Once a package with this name is installed, the second choice launches a route URI whose
        // destination is the car's coordinates.
        Shadows.shadowOf(home.getPackageManager()).installPackage(amapApp);
        String amap = navigateWith(1);
        assertTrue(amap, amap.startsWith("androidamap://route?") && amap.contains("&dlat=" + car.latitude + "&dlon=" + car.longitude + "&"));
    }

    @Test
    public void pollingPhoneFollowingResumeAndSignOut() {
        // the car moves on the server: the next poll, 10 s later, moves the marker
        post("/api/device/updateLocation", token, "imei", IMEI, "lat", "30.70", "lon", "104.20");
        // One 10 s poll interval.
        idleFor(10000);
        waitFor("the new position", () -> Math.abs(car().getPosition().latitude - 30.70) < 0.01);
        // The car is put back on the server at the coordinates the first test compares against.
        post("/api/device/updateLocation", token, "imei", IMEI, "lat", "30.5728", "lon", "104.0668");

        phoneAt(30.60, 104.10);   // before the button is pressed a fix draws nothing
        assertNull(person());
        assertTrue(lines.isEmpty());
        home.findViewById(R.id.ll_right_mylocation).performClick();
        phoneAt(30.65, 104.15);   // later fixes move the person and the line
        assertEquals(30.65, person().getPosition().latitude, 0.01);
        assertSame(person().getPosition(), lines.get(0).getPoints().get(1));

        // back from a screen on top: the next fix shows the person and the line again
        controller.pause().stop().restart().start().resume();
        waitFor("the car", () -> car() != null);
        phoneAt(30.66, 104.16);
        assertTrue(overlays(home, "markers").contains(person()));
        // The same single line is reused and made visible again.
        assertTrue(lines.size() == 1 && lines.get(0).isVisible());
        home.findViewById(R.id.ll_right_mylocation).performClick();   // off again
        assertNull(person());
        // Switching the button off removes the person marker but only hides the line.
        assertFalse(lines.get(0).isVisible());

        // another login ends this session: the next poll signs the member out
        token = login(phone, "pw1234").get("token").getAsString();
        idleFor(10000);
        waitFor("the sign-out", () -> {
            Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next != null && LoginActivity.class.getName().equals(next.getComponent().getClassName());
        });
        assertEquals(home.getString(R.string.gps_toast_otherlogintip), ShadowToast.getTextOfLatestToast());
        // Signing out clears the stored device number.
        assertEquals("", SharedPreferencesUtils.getDeviceNumber());
    }

    @Test
    public void lostNetworkOnPollKeepsTheCar() {
        Marker shown = car();
        offline();
        idleFor(10000);   // the next poll
        // Gives the failed request time to finish before the marker is checked.
        settle(1000);
        // The same marker object is still shown, so the failed poll did not replace or clear it.
        assertSame(shown, car());
    }

    @Test
    public void closingStopsThePhoneFixes() {
        // After destroy, a fix must no longer set myLocationLatLng.
        controller.pause().stop().destroy();
        phoneAt(30.60, 104.10);
        assertNull(field(home, "myLocationLatLng"));
    }
}
