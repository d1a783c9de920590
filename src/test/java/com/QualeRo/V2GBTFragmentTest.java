/*
 * Covers the home screen of Bluetooth bike models 38 and 46, opened through TestBike.openMain with
 * a MAC address and a service end one day ahead. Without a Bluetooth link the buttons send
 * commands through the backend. Once TestBike.connect links a simulated bike, clicks write
 * Bluetooth frames and the bike's notifications set the shown state, which later server polls must
 * not overwrite. Model 46 has no server lock; after a Bluetooth lock it must upload the phone's
 * GPS fix. The last two tests check that detached views and a lost network leave shown values
 * unchanged.
 */
package com.QualeRo;

import static org.robolectric.Shadows.shadowOf;
import static com.evverix.ecar.TestBike.command;
import static com.evverix.ecar.TestSupport.text;
import static com.evverix.ecar.TestSupport.backend;
import static com.evverix.ecar.TestSupport.idleFor;
import static com.evverix.ecar.TestSupport.offline;
import static com.evverix.ecar.TestSupport.post;
import static com.evverix.ecar.TestSupport.settle;
import static com.evverix.ecar.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.RalveTra.SharedPreferencesUtils;
import com.SylaLia.V2MainActivity;
import com.evverix.ecar.R;
import com.evverix.ecar.TestBike;
import com.evverix.ecar.TestMain;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class V2GBTFragmentTest {
    /**
     * Epoch seconds, 86400 s after the test instance is created, so the service end lies in the
     * future during every test.
     */
    private final long end = System.currentTimeMillis() / 1000 + 86400;

    @Rule
    public final TestRule session = TestMain.session();

    @Before
    public void setUp() {
        // backend() is called only for its effect; the result is discarded.
        backend();
    }

    /**
     * The fragment tag ends in 38 for every model passed, including 46, so this tag does not
     * follow the model number.
     */
    private View open(String imei, int model, String mac) {
        return TestBike.openMain(imei, model, mac, true, end).getSupportFragmentManager()
                .findFragmentByTag("MainHomeFragmentKeyModel38").getView();
    }

    @Test
    public void serverCommandsWithoutALinkAndBluetoothCommandsWithOne() {
        String imei = "A4C138000038";
        View v = open(imei, 38, "AA:BB:CC:00:00:38");
        // The server state arrives first: the voltage title must read 48.2V before any click.
        waitFor("the server state", () -> "48.2V".equals(text(v, R.id.tv_battery_v_title)));
        int[] ids = {R.id.ll_lock, R.id.iv_ring_icon, R.id.iv_lookfor, R.id.iv_start};
        // Clicks one button at a time and waits for each command to reach the backend. count is a
        // final copy of i + 1 because the lambda cannot capture the changing loop variable.
        for (int i = 0; i < ids.length; i++) {
            final int count = i + 1;
            v.findViewById(ids[i]).performClick();
            waitFor("command " + count, () -> backend().sentCommands(imei).size() == count);
        }
        // The four ids map in order to CC_2, CC_17, CC_29 and CC_28, each with data 1.
        assertEquals(Arrays.asList("CC_2=1", "CC_17=1", "CC_29=1", "CC_28=1"), backend().sentCommands(imei));

        TestBike bike = TestBike.connect("AA:BB:CC:00:00:38");
        assertEquals("已连接", text(v, R.id.tv_bt_status));
        // With a link, the unlock click writes command(2) to the bike and sends nothing to the
        // server, which the count of 4 at the end confirms.
        v.findViewById(R.id.ll_unlock).performClick();
        assertArrayEquals(command(2), bike.written());
        bike.notify(3, 0x01, 512, 1, 0, 0);   // the bike reports: power on, unlocked, 51.2 V
        assertEquals("51.2V", text(v, R.id.tv_battery_v_title));
        idleFor(10000);   // the server poll does not overwrite the bike's state
        settle(500);
        assertEquals("51.2V", text(v, R.id.tv_battery_v_title));
        assertEquals(4, backend().sentCommands(imei).size());
    }

    @Test
    public void model46ReportsThePhonesPositionAfterABluetoothLock() {
        String imei = "A4C138000046";
        View v = open(imei, 46, "AA:BB:CC:00:00:46");
        // The GPS provider gets a fix at 31.2, 121.5 timed now, before any lock, so the app has a
        // current position to upload.
        LocationManager lm = (LocationManager) v.getContext().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2);
        fix.setLongitude(121.5);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).simulateLocation(fix);

        v.findViewById(R.id.ll_lock).performClick();   // no link: model 46 has no server lock
        // Gives any request time to leave; the sent list must still be empty.
        settle(300);
        assertTrue(backend().sentCommands(imei).isEmpty());
        TestBike bike = TestBike.connect("AA:BB:CC:00:00:46");
        v.findViewById(R.id.ll_lock).performClick();
        // With the link the lock click writes command(1), where unlock above wrote command(2).
        assertArrayEquals(command(1), bike.written());
        String token = SharedPreferencesUtils.getAccessToken();
        // Polls getStateInfo with the saved token until the server's lat and lon are both within
        // 0.01 of the simulated fix.
        waitFor("the position upload", () -> {
            JsonObject s = post("/api/device/getStateInfo", token, "imei", imei).getAsJsonObject("data");
            return Math.abs(s.get("lat").getAsDouble() - 31.2) < 0.01 && Math.abs(s.get("lon").getAsDouble() - 121.5) < 0.01;
        });
    }

    @Test
    public void theStatePollAndLateAnswersStopWithTheView() {
        V2MainActivity main = TestBike.openMain("A4C138000038", 38, "AA:BB:CC:00:00:38", true, end);
        FragmentManager fm = main.getSupportFragmentManager();
        Fragment home = fm.findFragmentByTag("MainHomeFragmentKeyModel38");
        waitFor("the server state", () -> "48.2V".equals(text(home.getView(), R.id.tv_battery_v_title)));
        // One refresh interval plus 1000 ms, so idleFor(poll) covers at least one tick of the
        // poll.
        long poll = SharedPreferencesUtils.getReflushTimeMillis() + 1000;

        fm.beginTransaction().detach(home).commitNow();
        // The renamed device must reach the title within one poll of the new view.
        fm.beginTransaction().attach(home).commitNow();   // a new view, shown again: the poll runs
        View shown = home.getView();
        SharedPreferencesUtils.saveDeviceName(main, "车38号改");
        idleFor(poll);
        assertEquals("车38号改", text(shown, R.id.tv_home_title));

        // The second attach starts a refresh. Detaching right away leaves its answers arriving
        // after the view is gone.
        fm.beginTransaction().detach(home).commitNow();
        fm.beginTransaction().attach(home).commitNow();   // its answers are on the way
        View gone = home.getView();
        fm.beginTransaction().detach(home).commitNow();   // and the view goes before they come
        SharedPreferencesUtils.saveDeviceName(main, "车38号新");
        settle(500);
        idleFor(poll);
        settle(300);
        // The old view keeps the earlier name and keeps the saddle icon GONE, even though the
        // stored name changed and a poll interval passed.
        assertEquals("车38号改", text(gone, R.id.tv_home_title));
        assertEquals(View.GONE, gone.findViewById(R.id.iv_saddle).getVisibility());
    }

    @Test
    public void withoutNetworkTheScreenStays() {
        V2MainActivity main = TestBike.openMain("A4C138000038", 38, "AA:BB:CC:00:00:38", true, end);
        View v = main.getSupportFragmentManager().findFragmentByTag("MainHomeFragmentKeyModel38").getView();
        waitFor("the server state", () -> "48.2V".equals(text(v, R.id.tv_battery_v_title)));
        // Offline, a round trip through the device tab and a full poll interval must leave the
        // last voltage on screen rather than clear it.
        offline();
        main.findViewById(R.id.cl_tab_device).performClick();
        main.findViewById(R.id.cl_tab_home).performClick();
        settle(500);
        idleFor(SharedPreferencesUtils.getReflushTimeMillis() + 1000);
        settle(500);
        assertEquals("48.2V", text(v, R.id.tv_battery_v_title));
    }
}
