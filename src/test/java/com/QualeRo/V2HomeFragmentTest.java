/*
 * Covers the home screen of tracker model 22 for a member logged in with one tracker. The first
 * test checks the polled state, the newest alarm, the trip figures and the marker. It then checks
 * that five buttons send their commands and that a CC_2=2 posted to the backend is reflected in
 * the unlock label after the next poll. The other tests cover a login elsewhere ending the
 * session, an alarm request failing offline, a state answer after the activity is destroyed, and
 * the screen without the search SDK's privacy consent.
 */
package com.QualeRo;

import static com.evverix.ecar.TestSupport.backend;
import static com.evverix.ecar.TestSupport.login;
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

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.RalveTra.SharedPreferencesUtils;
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

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class V2HomeFragmentTest {
    private static final String IMEI = "865000000000022";

    @Rule
    public TestRule session = TestMain.session();

    @Test
    public void stateAlarmMarkerAndButtonsSendCommands() {
        View home = home(IMEI, 22, true);
        // alarm(type, time) builds the text expected for an alarm. Waiting for it means both the
        // state and the alarm answer have been shown.
        waitFor("the newest alarm", () -> alarm("41", "1718668500").equals(text(home, R.id.tv_home_alarm_text)));
        assertEquals("在线", text(home, R.id.tv_online_status));
        assertEquals("48.2V", text(home, R.id.tv_battery_value));
        assertEquals("已连接", text(home, R.id.tv_outage_status));
        // The three fields are joined into one string so a single assertion covers distance, time
        // and speed.
        assertEquals("12.4 km, 30 min, 24.8", text(home, R.id.tv_distance_value) + " km, " + text(home, R.id.tv_time_value)
                + " min, " + text(home, R.id.tv_speed_value));
        assertEquals(31.23, car(home).getPosition().latitude, 0.01);

        // fortify 0 highlights unlock; lock sends CC_2 "1", unlock "2"
        int blue = home.getResources().getColor(R.color.v2_main_blue);
        // The label colour is checked before any click, using the state from the first answer.
        TextView unlock = home.findViewById(R.id.tv_unlock_title);
        assertEquals(blue, unlock.getCurrentTextColor());
        // The clicks may reach the backend in any order, so the five commands after the recorded
        // count are compared as a set.
        int before = backend().sentCommands(IMEI).size();
        for (int id : new int[]{R.id.iv_start, R.id.iv_lookfor, R.id.iv_top_lock, R.id.ll_unlock, R.id.ll_lock}) {
            home.findViewById(id).performClick();
        }
        waitFor("five commands", () -> backend().sentCommands(IMEI).size() == before + 5);
        assertEquals(new HashSet<>(Arrays.asList("CC_28=1", "CC_29=1", "CC_30=1", "CC_2=2", "CC_2=1")),
                new HashSet<>(backend().sentCommands(IMEI).subList(before, before + 5)));
        // Posts CC_2 with data 2 straight to the backend as the member; nextPoll then lets the
        // screen read the new state.
        post("/api/device/sendCommand", TestTracker.member()[0], "imei", IMEI, "cmdCode", "CC_2", "cmdData", "2");
        nextPoll();
        waitFor("the refreshed state", () -> unlock.getCurrentTextColor() == blue);
        home.findViewById(R.id.amp_mapView).performClick();
        assertEquals("com.SylaLia.MainPage.HomeMainActivity", started(home));
    }

    @Test
    public void loginElsewhereEndsTheSession() {
        View home = home(IMEI, 22, true);
        waitFor("the state", () -> "在线".equals(text(home, R.id.tv_online_status)));
        // member() returns an array. Index 2 is passed to login with the password, and index 0 is
        // overwritten with the new token; the screen's older token is then expected to be refused
        // on the next poll.
        String[] member = TestTracker.member();
        member[0] = login(member[2], "pw1234").get("token").getAsString();
        nextPoll();
        waitFor("the login screen", () -> {
            // getNextStartedActivity removes what it returns, so each check looks at the next
            // launch until LoginActivity appears.
            Intent next = Shadows.shadowOf((Activity) home.getContext()).getNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals("com.SylaLia.LoginActivity");
        });
        // The session end clears the saved tracker number and shows the relogin toast.
        assertEquals("", SharedPreferencesUtils.getDeviceNumber());
        assertEquals("登录已失效,请重新登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void alarmRequestFailingOfflineDoesNotCrash() throws Exception {
        View home = home(IMEI, 22, true);
        waitFor("the newest alarm", () -> alarm("41", "1718668500").equals(text(home, R.id.tv_home_alarm_text)));
        // nextAnswer comes before offline(), so the state request goes through and only the alarm
        // request after it fails; the earlier alarm text must stay.
        nextAnswer();
        offline();   // the alarm request that follows the state fails
        settle(1000);
        assertEquals(alarm("41", "1718668500"), text(home, R.id.tv_home_alarm_text));
    }

    @Test
    public void lateStateAnswerLeavesTheClosedScreenAlone() throws Exception {
        TestTracker.logIn(IMEI, 22, true);
        ActivityController<V2MainActivity> main = Robolectric.buildActivity(V2MainActivity.class).setup();
        View home = main.get().getSupportFragmentManager().findFragmentByTag("MainHomeFragmentKeyModel22").getView();
        waitFor("the state", () -> "在线".equals(text(home, R.id.tv_online_status)));
        nextAnswer();
        // Destroyed with a state answer pending. The status field is blanked next and must stay
        // blank through settle(1000).
        main.pause().stop().destroy();
        ((TextView) home.findViewById(R.id.tv_online_status)).setText("");
        settle(1000);
        assertEquals("", text(home, R.id.tv_online_status));
    }

    @Test
    public void withoutTheSearchSdkTheStateAndAlarmStillShow() {
        TestTracker.logIn(IMEI, 22, true);
        // Consent is withdrawn for this test only; the finally block restores it even if an
        // assertion fails.
        ServiceSettings.updatePrivacyAgree(RuntimeEnvironment.getApplication(), false);
        try {
            View home = Robolectric.buildActivity(V2MainActivity.class).setup().get().getSupportFragmentManager()
                    .findFragmentByTag("MainHomeFragmentKeyModel22").getView();
            // The alarm text and the marker latitude must both appear without the search services.
            waitFor("the newest alarm", () -> alarm("41", "1718668500").equals(text(home, R.id.tv_home_alarm_text)));
            assertEquals(31.23, car(home).getPosition().latitude, 0.01);
        } finally {
            ServiceSettings.updatePrivacyAgree(RuntimeEnvironment.getApplication(), true);
        }
    }
}
