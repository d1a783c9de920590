/*
 * Robolectric tests of the model 30 tracker home screen, which polls the server through
 * TestTracker's backend and sends commands there. State, newest alarm, map marker and lock
 * highlight must follow the server, and the refresh period must follow the setting. An expired
 * service must block commands but still offer the map and payment, and late or failed answers must
 * leave the screen alone.
 */
package com.QualeRo;

import static com.evverix.ecar.TestSupport.backend;
import static com.evverix.ecar.TestSupport.idleFor;
import static com.evverix.ecar.TestSupport.offline;
import static com.evverix.ecar.TestSupport.post;
import static com.evverix.ecar.TestSupport.settle;
import static com.evverix.ecar.TestSupport.waitFor;
import static com.evverix.ecar.TestTracker.alarm;
import static com.evverix.ecar.TestTracker.car;
import static com.evverix.ecar.TestTracker.home;
import static com.evverix.ecar.TestTracker.nextAnswer;
import static com.evverix.ecar.TestTracker.nextPoll;
import static com.evverix.ecar.TestTracker.started;
import static com.evverix.ecar.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.view.View;
import android.widget.TextView;

import com.SylaLia.V2MainActivity;
import com.SylaLia.V2RefreshSettingActivity;
import com.amap.api.maps.TextureMapView;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class V2C11HomeFragmentTest {
    @Rule
    public TestRule session = TestMain.session();

    @Test
    public void stateAlarmMarkerAndLockFollowTheTracker() {
        View home = home("865000000000030", 30, true);
        // Waits for the text TestTracker.alarm builds from 24 and 1718688300, the newest alarm
        // served.
        waitFor("the newest alarm", () -> alarm("24", "1718688300").equals(text(home, R.id.tv_home_alarm_text)));
        assertEquals("48.2V", text(home, R.id.tv_battery_v_title));
        assertEquals("在线", text(home, R.id.tv_device_online_title));
        assertNotEquals("", text(home, R.id.tv_down_address));
        // GPS converted to AMap's coordinates, a few hundred metres off; the camera on the car
        assertEquals(30.27, car(home).getPosition().latitude, 0.01);
        // The marker must not sit on the raw 30.2741: within 0.01 of 30.27 yet more than 0.0001
        // away shows the conversion ran.
        assertNotEquals(30.2741, car(home).getPosition().latitude, 0.0001);
        // The camera target equals the marker, so the map is centred on the car.
        assertEquals(car(home).getPosition(), ((TextureMapView) home.findViewById(R.id.amp_mapView)).getMap().getCameraPosition().target);

        // fortify 1 highlights unlock on this model; lock sends CC_2 "2"
        int blue = home.getResources().getColor(R.color.v2_main_blue);
        TextView lock = home.findViewById(R.id.tv_lock_title);
        TextView unlock = home.findViewById(R.id.tv_unlock_title);
        // Before any click, the server state has unlock in blue.
        assertEquals(blue, unlock.getCurrentTextColor());
        home.findViewById(R.id.ll_lock).performClick();
        // The command reaches the backend as CC_2=2, and the lock label turns blue after it.
        waitFor("the lock command", () -> backend().sentCommands("865000000000030").contains("CC_2=2"));
        assertEquals(blue, lock.getCurrentTextColor());
        // unlocked from elsewhere: the next refresh shows it
        post("/api/device/sendCommand", TestTracker.member()[0], "imei", "865000000000030", "cmdCode", "CC_2", "cmdData", "1");
        // Another member's CC_2 with 1 changes only the server; nextPoll runs the next refresh,
        // which must swap the highlight back.
        nextPoll();
        waitFor("the refreshed state", () -> unlock.getCurrentTextColor() == blue && lock.getCurrentTextColor() != blue);
    }

    @Test
    public void theRefreshTimeChosenInSettingsPacesTheRefresh() {
        // Taps the 60 s option in the settings screen before the home screen opens, so the home
        // screen starts with that choice.
        Robolectric.buildActivity(V2RefreshSettingActivity.class).setup().get().findViewById(R.id.ll_time_60).performClick();
        View home = home("865000000000030", 30, true);
        int blue = home.getResources().getColor(R.color.v2_main_blue);
        TextView lock = home.findViewById(R.id.tv_lock_title);
        waitFor("the state", () -> "在线".equals(text(home, R.id.tv_device_online_title)));
        post("/api/device/sendCommand", TestTracker.member()[0], "imei", "865000000000030", "cmdCode", "CC_2", "cmdData", "2");
        // 20 s in, no refresh yet: the lock sent from outside is not shown.
        idleFor(20000);
        settle(500);
        assertNotEquals(blue, lock.getCurrentTextColor());
        // 40 s more makes 60 s, the chosen period, and the next refresh shows the lock.
        idleFor(40000);
        waitFor("the refresh after 60 s", () -> lock.getCurrentTextColor() == blue);
    }

    @Test
    public void expiredServiceBlocksButTheMapOpensAndPaymentIsOffered() {
        View home = home("865000000000030", 30, false);
        // The expiry dialog opens with the home screen and says the service has ended and to top
        // up.
        assertEquals("您的服务已到期，如需继续使用，请前往充值.", text(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), R.id.dialog_content_tv));
        int before = backend().sentCommands("865000000000030").size();
        home.findViewById(R.id.ll_lock).performClick();
        home.findViewById(R.id.ll_alarm).performClick();
        settle(500);
        // Neither the lock nor the alarm click reaches the backend, and the newest alarm is not
        // loaded.
        assertEquals(before, backend().sentCommands("865000000000030").size());
        assertNotEquals(alarm("24", "1718688300"), text(home, R.id.tv_home_alarm_text));
        home.findViewById(R.id.amp_mapView).performClick();
        // The map still opens HomeMainActivity; the dialog's confirm button then opens
        // V2PayActivity.
        assertEquals("com.SylaLia.MainPage.HomeMainActivity", started(home));
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_sure).performClick();
        assertEquals("com.SylaLia.V2PayActivity", started(home));
    }

    @Test
    public void alarmRequestFailingOfflineDoesNotCrash() throws Exception {
        View home = home("865000000000030", 30, true);
        waitFor("the newest alarm", () -> alarm("24", "1718688300").equals(text(home, R.id.tv_home_alarm_text)));
        nextAnswer();
        offline();   // the alarm request that follows the state fails
        settle(1000);
        // The earlier alarm text must survive the failed request, and nothing may throw.
        assertEquals(alarm("24", "1718688300"), text(home, R.id.tv_home_alarm_text));
    }

    @Test
    public void lateStateAnswerLeavesTheClosedScreenAlone() throws Exception {
        TestTracker.logIn("865000000000030", 30, true);
        ActivityController<V2MainActivity> main = Robolectric.buildActivity(V2MainActivity.class).setup();
        // Model 30's home fragment tag has no model suffix.
        View home = main.get().getSupportFragmentManager().findFragmentByTag("MainHomeFragmentKey").getView();
        waitFor("the state", () -> "48.2V".equals(text(home, R.id.tv_battery_v_title)));
        nextAnswer();
        // The activity is destroyed after nextAnswer, before that answer is handled.
        main.pause().stop().destroy();
        ((TextView) home.findViewById(R.id.tv_battery_v_title)).setText("");
        settle(1000);
        assertEquals("", text(home, R.id.tv_battery_v_title));
    }

    @Test
    public void withoutTheSearchSdkTheStateAndAlarmStillShow() {
        TestTracker.logIn("865000000000030", 30, true);
        // Privacy consent for AMap's services is withdrawn; the finally restores it so later tests
        // get the usual setting.
        ServiceSettings.updatePrivacyAgree(RuntimeEnvironment.getApplication(), false);
        try {
            View home = Robolectric.buildActivity(V2MainActivity.class).setup().get().getSupportFragmentManager()
                    .findFragmentByTag("MainHomeFragmentKey").getView();
            waitFor("the newest alarm", () -> alarm("24", "1718688300").equals(text(home, R.id.tv_home_alarm_text)));
            // The marker still gets its converted position without the search SDK.
            assertEquals(30.27, car(home).getPosition().latitude, 0.01);
        } finally {
            ServiceSettings.updatePrivacyAgree(RuntimeEnvironment.getApplication(), true);
        }
    }
}
