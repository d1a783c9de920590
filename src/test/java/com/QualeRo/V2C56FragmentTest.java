/*
 * Covers the home screen for tracker model 43. Each test logs a member in with one tracker, builds
 * the main activity and reads the home fragment's view. The first test waits for the polled state
 * to fill the dashboard, then checks the readings, the dashboard view's private speed, the single
 * visible gear icon and the map marker. It then sends a power command and moves the tracker on the
 * backend so the marker follows on the next poll. The other two tests cover a state answer that
 * arrives after the activity is destroyed, and the marker appearing when the search SDK's privacy
 * consent is withdrawn.
 */
package com.QualeRo;

import static com.evverix.ecar.TestSupport.backend;
import static com.evverix.ecar.TestSupport.post;
import static com.evverix.ecar.TestSupport.settle;
import static com.evverix.ecar.TestSupport.waitFor;
import static com.evverix.ecar.TestTracker.car;
import static com.evverix.ecar.TestTracker.home;
import static com.evverix.ecar.TestTracker.nextPoll;
import static com.evverix.ecar.TestTracker.started;
import static com.evverix.ecar.TestSupport.text;
import static org.junit.Assert.assertEquals;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.NorroRen.DashboardView4;
import com.SylaLia.V2MainActivity;
import com.amap.api.services.core.ServiceSettings;
import com.evverix.ecar.R;
import com.evverix.ecar.TestMain;
import com.evverix.ecar.TestTracker;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class V2C56FragmentTest {
    /**
     * Shared by all three tests; the 43 passed with it to home and logIn also appears in the
     * fragment tag the later tests look up.
     */
    private static final String IMEI = "865000000000043";

    @Rule
    public TestRule session = TestMain.session();

    @Test
    public void dashboardMarkerAndPowerButton() throws Exception {
        View home = home(IMEI, 43, true);
        // The remaining readings are asserted only after this field shows 76, so they all come
        // from the first state answer.
        waitFor("the state", () -> "76".equals(text(home, R.id.tv_info_soc_value)));
        assertEquals("120.0", text(home, R.id.tv_info_power_value));   // 2.5 A x 48 V
        assertEquals("12.4", text(home, R.id.tv_info_trip_value));
        assertEquals("1325.6", text(home, R.id.tv_info_odo_value));
        assertEquals("23.8", text(home, R.id.tv_info_max_value));
        // mVelocity is private, so reflection reads it. assertEquals compares the value with a
        // boxed Integer 23, so the field must hold an int.
        Field velocity = DashboardView4.class.getDeclaredField("mVelocity");
        velocity.setAccessible(true);
        assertEquals(23, velocity.get(home.findViewById(R.id.dashboard_view_4)));
        // The gear icons in order. Only index 2, the third icon, may be VISIBLE; the others must
        // be INVISIBLE, not GONE.
        int[] gears = {R.id.iv_info_level1, R.id.iv_info_level2, R.id.iv_info_level3, R.id.iv_info_level4, R.id.iv_info_level5};
        for (int i = 0; i < gears.length; i++) {
            assertEquals(i == 2 ? View.VISIBLE : View.INVISIBLE, home.findViewById(gears[i]).getVisibility());   // gear 3
        }
        // car(home) gives the marker; its latitude must be within 0.01 of 22.54 before the tracker
        // moves.
        assertEquals(22.54, car(home).getPosition().latitude, 0.01);

        // The count is taken before the click, so get(before) picks out exactly the command this
        // click sent, whatever was recorded earlier for this IMEI.
        int before = backend().sentCommands(IMEI).size();
        home.findViewById(R.id.bt_powon).performClick();
        // The toast is the completion signal; the sent command is read only after it shows.
        waitFor("the answer", () -> "指令发送成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("CC_2=1", backend().sentCommands(IMEI).get(before));
        // the tracker moves: the next refresh moves the marker
        post("/api/device/updateLocation", TestTracker.member()[0], "imei", IMEI, "lat", "22.6", "lon", "114.1");
        nextPoll();
        waitFor("the moved marker", () -> Math.abs(car(home).getPosition().latitude - 22.6) < 0.01);
        // Moves the tracker to 22.5431, 114.0579; nothing later asserts on this position.
        post("/api/device/updateLocation", TestTracker.member()[0], "imei", IMEI, "lat", "22.5431", "lon", "114.0579");
        home.findViewById(R.id.amp_mapView).performClick();
        assertEquals("com.SylaLia.MainPage.HomeMainActivity", started(home));
    }

    @Test
    public void lateStateAnswerLeavesTheClosedScreenAlone() throws Exception {
        TestTracker.logIn(IMEI, 43, true);
        // Built through a controller rather than home(), so the test can later drive pause, stop
        // and destroy itself.
        ActivityController<V2MainActivity> main = Robolectric.buildActivity(V2MainActivity.class).setup();
        View home = main.get().getSupportFragmentManager().findFragmentByTag("MainHomeFragmentKeyModel43").getView();
        waitFor("the state", () -> "76".equals(text(home, R.id.tv_info_soc_value)));
        nextPoll();
        // Sleeps in 10 ms steps, at most 500 times or about 5 s, while the main looper is idle,
        // and stops once something is queued.
        for (int i = 0; i < 500 && Shadows.shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(10);   // the refresh's answer has come and waits on the main looper
        }
        // The activity is torn down with that answer still queued. The field is then blanked, so
        // any write from the late answer would show.
        main.pause().stop().destroy();
        ((TextView) home.findViewById(R.id.tv_info_soc_value)).setText("");
        // Lets the queued work run; the field must still be empty afterwards.
        settle(1000);
        assertEquals("", text(home, R.id.tv_info_soc_value));
    }

    @Test
    public void withoutTheSearchSdkTheMarkerStillShows() {
        TestTracker.logIn(IMEI, 43, true);
        // Withdraws the search SDK's privacy consent; the finally block gives it back so the next
        // test starts with consent.
        ServiceSettings.updatePrivacyAgree(RuntimeEnvironment.getApplication(), false);
        try {
            View home = Robolectric.buildActivity(V2MainActivity.class).setup().get().getSupportFragmentManager()
                    .findFragmentByTag("MainHomeFragmentKeyModel43").getView();
            // First waits for car(home) to return any marker at all, then checks its latitude.
            waitFor("the marker", () -> car(home) != null);
            assertEquals(22.54, car(home).getPosition().latitude, 0.01);
        } finally {
            ServiceSettings.updatePrivacyAgree(RuntimeEnvironment.getApplication(), true);
        }
    }
}
