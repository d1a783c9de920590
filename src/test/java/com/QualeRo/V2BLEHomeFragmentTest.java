/*
 * Robolectric tests of the model 35 home screen, which drives the bike over a BLE connection to a
 * MAC address. Status notifications must reach the labels, each switch must write its command
 * bytes, and the PKE switch and range must be stored. Other tests cover Bluetooth off with an
 * expired service, and answers that arrive after the view has gone or with no network.
 */
package com.QualeRo;

import static org.robolectric.Shadows.shadowOf;
import static com.evverix.ecar.TestBike.command;
import static com.evverix.ecar.TestSupport.text;
import static com.evverix.ecar.TestSupport.backend;
import static com.evverix.ecar.TestSupport.idleFor;
import static com.evverix.ecar.TestSupport.offline;
import static com.evverix.ecar.TestSupport.settle;
import static com.evverix.ecar.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.CalriNex.BleOpenDialog;
import com.CalriNex.ConfirmDialog;
import com.RalveTra.SharedPreferencesUtils;
import com.SylaLia.V2MainActivity;
import com.evverix.ecar.R;
import com.evverix.ecar.TestBike;
import com.evverix.ecar.TestMain;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class V2BLEHomeFragmentTest {
    private static final String IMEI = "A4C138000035";
    private static final String MAC = "AA:BB:CC:00:00:35";
    /**
     * Epoch seconds; tests add a day for a live service or subtract 60 s for one that ended a
     * minute ago.
     */
    private final long now = System.currentTimeMillis() / 1000;

    @Rule
    public final TestRule session = TestMain.session();

    @Before
    public void setUp() {
        backend();
    }

    private static View home(V2MainActivity main) {
        // The model 35 home fragment is found by its tag with the model number appended.
        return main.getSupportFragmentManager().findFragmentByTag("MainHomeFragmentKeyModel35").getView();
    }

    @Test
    public void switchesWriteTheirBytesAndTheScreenShowsTheBikesStatus() {
        V2MainActivity main = TestBike.openMain(IMEI, 35, MAC, true, now + 86400);
        View v = home(main);
        // Connects the test bike at MAC; the status label must then read 已连接.
        TestBike bike = TestBike.connect(MAC);
        assertEquals("已连接", text(v, R.id.tv_bt_status));
        // The saddle button appears once the command list has arrived; the 2 s idle follows before
        // the first notification.
        waitFor("the command list", () -> v.findViewById(R.id.iv_saddle).getVisibility() == View.VISIBLE);
        idleFor(2000);
        // The voltage arrives in tenths: 486 is shown as 48.6V, and later 472 as 47.2V.
        bike.notify(2, 0x11, 486, 1, 0, 0);   // power on, unlocked, ring on
        assertEquals("48.6V", text(v, R.id.tv_battery_v_title));
        assertEquals(R.mipmap.m_btn_power_select,
                shadowOf(((ImageView) v.findViewById(R.id.iv_start)).getDrawable()).getCreatedFromResId());
        assertTrue(v.findViewById(R.id.iv_ring_icon).isSelected());

        // Each pair is a view id and the index TestBike.command turns into the bytes that click
        // must write, e.g. the lock row gives command(1).
        int[][] clicks = {{R.id.iv_start, 0}, {R.id.ll_lock, 1}, {R.id.ll_unlock, 2}, {R.id.iv_lookfor, 3},
                {R.id.iv_saddle, 4}, {R.id.iv_ring_icon, 8}};
        for (int[] click : clicks) {
            v.findViewById(click[0]).performClick();
            assertArrayEquals(command(click[1]), bike.written());
        }
        // A notify whose first value is 1 must raise the send-OK toast.
        bike.notify(1, 0, 0, 0, 0, 0);
        assertEquals(main.getString(R.string.gps_toast_sendOk), ShadowToast.getTextOfLatestToast());

        main.findViewById(R.id.cl_tab_device).performClick();   // back on the Home tab, twice: the link stays
        main.findViewById(R.id.cl_tab_home).performClick();
        main.findViewById(R.id.cl_tab_home).performClick();
        // Five idle seconds after the tab switches, during which the link must stay and later
        // notifications must still update the labels.
        idleFor(5000);
        assertEquals("已连接", text(v, R.id.tv_bt_status));
        bike.notify(2, 0x11, 472, 1, 0, 0);
        assertEquals("47.2V", text(v, R.id.tv_battery_v_title));

        v.findViewById(R.id.iv_top_lock).performClick();   // PKE on: a notice first
        // The first switch-on goes ahead only after the notice is confirmed; then the stored type
        // is 1 and command 15 is written.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_sure).performClick();
        assertEquals(1, SharedPreferencesUtils.getPkeSwitchType());
        assertArrayEquals(command(15), bike.written());
        // Switching off shows no notice: type 0 and command 16 follow at once.
        v.findViewById(R.id.iv_top_lock).performClick();
        assertEquals(0, SharedPreferencesUtils.getPkeSwitchType());
        assertArrayEquals(command(16), bike.written());
        SeekBar distance = v.findViewById(R.id.sb_pke_range);
        distance.setProgress(75);
        // setProgress alone doesn't call onStopTrackingTouch, so the listener is called by hand to
        // store 75.
        shadowOf(distance).getOnSeekBarChangeListener().onStopTrackingTouch(distance);
        assertEquals(75, SharedPreferencesUtils.getPkeeDistanceType());
    }

    @Test
    public void bluetoothOffAsksToTurnItOnAndAnExpiredServiceSendsNothing() {
        // Service ended 60 s ago and Bluetooth off; the dialog shown at start is confirmed, which
        // must enable the adapter.
        V2MainActivity main = TestBike.openMain(IMEI, 35, MAC, false, now - 60);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof BleOpenDialog) d.findViewById(R.id.bt_dialog_sure).performClick();
        }
        assertTrue(TestBike.adapter().isEnabled());

        TestBike bike = TestBike.connect(MAC);
        home(main).findViewById(R.id.ll_unlock).performClick();
        // Even with a connection, the expired service writes nothing and shows a ConfirmDialog
        // instead.
        assertEquals(null, bike.written());
        assertTrue(ShadowDialog.getLatestDialog() instanceof ConfirmDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void answersForAGoneViewAreDroppedAndNoNetworkIsNoCrash() {
        V2MainActivity main = TestBike.openMain(IMEI, 35, MAC, true, now + 86400);
        FragmentManager fm = main.getSupportFragmentManager();
        Fragment home = fm.findFragmentByTag("MainHomeFragmentKeyModel35");
        waitFor("the command list", () -> home.getView().findViewById(R.id.iv_saddle).getVisibility() == View.VISIBLE);

        main.findViewById(R.id.cl_tab_device).performClick();
        fm.executePendingTransactions();
        fm.beginTransaction().detach(home).commitNow();
        // Attached while the Device tab is in front, so the new view starts hidden.
        fm.beginTransaction().attach(home).commitNow();   // a new view, hidden
        View gone = home.getView();
        main.findViewById(R.id.cl_tab_home).performClick();
        fm.executePendingTransactions();                   // shown: the command list is asked for
        fm.beginTransaction().detach(home).commitNow();   // and the view goes before it comes
        settle(500);
        // The command-list answer for the detached view must not make its saddle visible.
        assertEquals(View.GONE, gone.findViewById(R.id.iv_saddle).getVisibility());

        fm.beginTransaction().attach(home).commitNow();   // shown again (onResume)
        gone = home.getView();
        fm.beginTransaction().detach(home).commitNow();
        settle(500);
        assertEquals(View.GONE, gone.findViewById(R.id.iv_saddle).getVisibility());

        fm.beginTransaction().attach(home).commitNow();
        // With the network off, switching tabs away and back must not throw.
        offline();
        main.findViewById(R.id.cl_tab_device).performClick();
        main.findViewById(R.id.cl_tab_home).performClick();
        settle(500);
    }
}
