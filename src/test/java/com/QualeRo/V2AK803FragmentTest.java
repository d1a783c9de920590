/*
 * Robolectric tests of the model 41 bike, which receives commands as BLE advertisements. Each home
 * button and each command dialog is checked by reading back the last advertisement. Other tests
 * check that a late logo answer leaves a detached view alone and that each dialog's service
 * binding goes with the dialog. Every test starts from the session rule and the TestSupport
 * backend, with the service end a day ahead so it is not expired.
 */
package com.QualeRo;

import static org.robolectric.Shadows.shadowOf;
import static com.evverix.ecar.TestSupport.backend;
import static com.evverix.ecar.TestSupport.idleFor;
import static com.evverix.ecar.TestSupport.offline;
import static com.evverix.ecar.TestSupport.settle;
import static com.evverix.ecar.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Dialog;
import android.bluetooth.le.AdvertiseData;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.SylaLia.V2CmdActivity;
import com.SylaLia.V2MainActivity;
import com.evverix.ecar.R;
import com.evverix.ecar.TestBike;
import com.evverix.ecar.TestMain;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class V2AK803FragmentTest {
    private static final String IMEI = "A4C138000041";
    /**
     * Epoch seconds one day (86400 s) after now, passed as the service end.
     */
    private final long end = System.currentTimeMillis() / 1000 + 86400;

    @Rule
    public final TestRule session = TestMain.session();

    @Before
    public void setUp() {
        backend();
    }

    /** The service UUIDs 4..7 of the advertisement: SN digits and command code, then SN digits two by two. */
    private static String advertised() {
        // Reads what the shadowed advertiser last started, so each call sees only the newest
        // command.
        AdvertiseData data = shadowOf(TestBike.adapter().getBluetoothLeAdvertiser()).getLastAdvertisingData();
        // Checks that the first byte under manufacturer id 0x5943 is 0x4B before the UUIDs are
        // read.
        assertEquals(0x4B, data.getManufacturerSpecificData().get(0x5943)[0]);
        StringBuilder s = new StringBuilder();
        for (int i = 4; i < 8; i++) {
            // Characters 4..7 of each UUID string; for the lock button the four give a481 38c1
            // 0000 f641.
            s.append(data.getServiceUuids().get(i).toString(), 4, 8).append(' ');
        }
        return s.toString().trim();
    }

    /** The bike's command screen (from its device info), its list of two laid out. */
    private V2CmdActivity commands() {
        // The main screen is opened first for this IMEI; the command screen is then started with
        // the intent TestBike builds for the device-info entry.
        TestBike.openMain(IMEI, 41, "", true, end);
        V2CmdActivity cmds = Robolectric.buildActivity(V2CmdActivity.class,
                TestBike.fromDeviceInfo(IMEI, end, R.id.rl_deviceinfo_arg)).setup().visible().get();
        RecyclerView list = cmds.findViewById(R.id.cv_cmdControl);
        waitFor("the command list", () -> list.getAdapter().getItemCount() == 2);
        // A RecyclerView creates view holders only on layout, so without measure and layout
        // findViewHolderForAdapterPosition would return null.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        return cmds;
    }

    @Test
    public void buttonsAdvertiseTheirCommandsForThisBike() {
        View v = TestBike.openMain(IMEI, 41, "", true, end).getSupportFragmentManager()
                .findFragmentByTag("MainHomeFragmentKeyModel41").getView();
        // ids and codes pair by index: lock a481, unlock a484, power on a482, look-for a483; only
        // the first group changes between buttons.
        int[] ids = {R.id.iv_ak_lock, R.id.iv_ak_unlock, R.id.iv_ak_poweron, R.id.iv_ak_lookfor};
        String[] codes = {"a481", "a484", "a482", "a483"};
        for (int i = 0; i < ids.length; i++) {
            v.findViewById(ids[i]).performClick();
            assertEquals(codes[i] + " 38c1 0000 f641", advertised());
        }
    }

    @Test
    public void commandDialogsOfModel41AdvertiseToo() {
        V2CmdActivity cmds = commands();
        RecyclerView list = cmds.findViewById(R.id.cv_cmdControl);
        // Row 1 opens a choice dialog; item 2, once chosen and confirmed, must advertise a402.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rl_cmd_item).performClick();   // CC_33
        idleFor(0);   // the dialog binds BLEService
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_item_2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_sure).performClick();
        assertEquals("a402 38c1 0000 f641", advertised());

        cmds.commandItemOnClick(0, "CC_27", "");   // a command with a confirm dialog
        idleFor(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_sure).performClick();
        assertEquals("a403 38c1 0000 f641", advertised());
    }

    @Test
    public void theLogoGoesNowhereAfterTheViewAndNoNetworkIsNoCrash() {
        V2MainActivity main = TestBike.openMain(IMEI, 41, "", true, end);
        FragmentManager fm = main.getSupportFragmentManager();
        Fragment home = fm.findFragmentByTag("MainHomeFragmentKeyModel41");
        // Lets the first logo request finish so that the next attach issues a fresh one.
        settle(300);
        fm.beginTransaction().detach(home).commitNow();
        fm.beginTransaction().attach(home).commitNow();   // the logo is asked for again
        ImageView logo = home.getView().findViewById(R.id.iv_logo_icon);
        Drawable drawn = logo.getDrawable();
        fm.beginTransaction().detach(home).commitNow();   // and the view goes before it comes
        settle(500);
        // The late logo answer must not touch the detached view: the drawable is the very same
        // object.
        assertSame(drawn, logo.getDrawable());

        fm.beginTransaction().attach(home).commitNow();
        // With the network off, switching tabs away and back must not throw; no assertion follows.
        offline();
        main.findViewById(R.id.cl_tab_device).performClick();
        main.findViewById(R.id.cl_tab_home).performClick();
        settle(500);
    }

    @Test
    public void commandDialogsOfModel41BeforeTheServiceConnectsOrClosedByBack() {
        V2CmdActivity cmds = commands();
        RecyclerView list = cmds.findViewById(R.id.cv_cmdControl);
        // Bound connections before any dialog opens, the baseline every later count is compared
        // with.
        int bound = shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size();
        // confirmed at once, before BLEService has connected
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rl_cmd_item).performClick();   // CC_33
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_sure).performClick();
        // Confirming before idling means the service hasn't connected yet, so the dialog toasts
        // instead of advertising.
        assertEquals("蓝牙未连接", ShadowToast.getTextOfLatestToast());
        cmds.commandItemOnClick(0, "CC_27", "");
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_sure).performClick();
        assertEquals("蓝牙未连接", ShadowToast.getTextOfLatestToast());
        idleFor(0);
        // After idling, the bindings both dialogs made are released again.
        assertEquals(bound, shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());
        // closed with back once connected: the binding goes with the dialog
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rl_cmd_item).performClick();
        idleFor(0);
        Dialog choice = ShadowDialog.getLatestDialog();
        cmds.commandItemOnClick(0, "CC_27", "");
        idleFor(0);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(bound + 2, shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());
        confirm.onBackPressed();
        choice.onBackPressed();
        // Back on each open dialog releases its binding, returning to the baseline.
        assertEquals(bound, shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());
    }
}
