/*
 * Exercises the Bluetooth check screen and the RSSI screen with a bike simulated by TestBike and
 * linked over BLE. The first test reaches the check screen from the main screen's "my" tab, then
 * checks the status rows, a scan run to its timeout, and a refresh after the link drops. The
 * second test collects RSSI readings over time into the pull-to-refresh list. The third test
 * disables the adapter and checks that scanning, the Bluetooth row and refresh each request a
 * permission instead of scanning or switching Bluetooth on.
 */
package com.SylaLia;

import static org.robolectric.Shadows.shadowOf;
import static com.evverix.ecar.TestSupport.text;
import static com.evverix.ecar.TestSupport.backend;
import static com.evverix.ecar.TestSupport.idleFor;
import static com.evverix.ecar.TestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.RalveTra.SharedPreferencesUtils;
import com.evverix.ecar.R;
import com.evverix.ecar.TestBike;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class QiBleCheckActivityTest {
    /**
     * The screen shows the MAC saved for this IMEI, so the two values are used together
     * throughout.
     */
    private static final String IMEI = "A4C138000035";
    private static final String MAC = "AA:BB:CC:00:00:35";

    @Before
    public void setUp() {
        backend();
    }

    @Test
    public void showsTheLinkScansAndRefreshesALostLink() {
        // The last argument is an expiry time in seconds, one day (86400 seconds) ahead of now.
        V2MainActivity main = TestBike.openMain(IMEI, 35, MAC, true, System.currentTimeMillis() / 1000 + 86400);
        TestBike bike = TestBike.connect(MAC);
        main.findViewById(R.id.cl_tab_my).performClick();
        main.getSupportFragmentManager().findFragmentByTag("MainMyFragmentKey").getView()
                .findViewById(R.id.rl_my_checkble).performClick();
        // The intent started by the "my" tab row is passed to buildActivity, so the check screen
        // receives the same extras as in the app.
        Intent next = shadowOf(main).getNextStartedActivity();
        QiBleCheckActivity check = Robolectric.buildActivity(QiBleCheckActivity.class, next).setup().get();
        View c = check.getWindow().getDecorView();
        assertTrue(text(c, R.id.tv_userinfo_phone).endsWith("Model 35"));
        assertEquals("选中SN: " + IMEI + " 对应保存的Mac: " + MAC, text(c, R.id.tv_userinfo_sn));
        assertEquals("定位权限是否开启: 已开启", text(c, R.id.tv_userinfo_location));
        assertEquals("蓝牙权限是否开启: 已开启", text(c, R.id.tv_userinfo_ble));
        assertEquals("当前服务开启情况: 已开启", text(c, R.id.tv_userinfo_bleconnect));
        assertEquals("当前设备: 蓝牙已连接", text(c, R.id.tv_userinfo_bleconnectdes));

        check.findViewById(R.id.tv_check_scan_bt).performClick();
        BluetoothAdapter.LeScanCallback scan = shadowOf(TestBike.adapter()).getSingleLeScanCallback();
        BluetoothDevice other = TestBike.adapter().getRemoteDevice("AA:BB:CC:00:00:77");
        shadowOf(other).setName("WOECAR");
        // The same device is reported twice. The assertion below requires its MAC to appear once
        // in the log, because indexOf and lastIndexOf agree only for a single occurrence.
        scan.onLeScan(other, -70, new byte[]{2, 1, 6});
        scan.onLeScan(other, -70, new byte[]{2, 1, 6});
        String log = text(c, R.id.tv_check_scan_log);
        assertEquals(log.indexOf("AA:BB:CC:00:00:77"), log.lastIndexOf("AA:BB:CC:00:00:77"));
        // Advancing the clock by ten seconds lets the scan time out, which adds the timeout line
        // at the end of the log.
        idleFor(10000);
        assertTrue(text(c, R.id.tv_check_scan_log).endsWith("--timeout stopLeScan "));

        // After the link drops, refresh clears the MAC saved for the IMEI (it becomes an empty
        // string) and the SN row ends without a MAC.
        bike.drop(MAC);
        check.findViewById(R.id.tv_check_reflush).performClick();
        assertEquals("当前设备: 蓝牙未连接", text(c, R.id.tv_userinfo_bleconnectdes));
        assertEquals("", SharedPreferencesUtils.getBleMacWithImei(IMEI));
        assertTrue(text(c, R.id.tv_userinfo_sn).endsWith("对应保存的Mac: "));
        // Exactly one scan callback must be registered after the refresh.
        assertEquals(1, shadowOf(TestBike.adapter()).getLeScanCallbacks().size());   // BLEService scans again
    }

    @Test
    public void rssiScreenListsTheReadingsOfTheLinkedBike() {
        TestBike.openMain(IMEI, 35, MAC, true, System.currentTimeMillis() / 1000 + 86400);
        TestBike bike = TestBike.connect(MAC);
        QiBleRssiActivity screen = Robolectric.buildActivity(QiBleRssiActivity.class).setup().visible().get();
        RecyclerView list = screen.findViewById(R.id.rv_rssi_list);
        // The list is cleared first, so only the readings taken below are counted.
        screen.findViewById(R.id.bt_rssi_cleandata).performClick();
        assertEquals(0, list.getAdapter().getItemCount());

        shadowOf(bike.gatt).setRssi(-61);
        // Three seconds at one reading a second gives the three rows asserted below, each reading
        // -61.
        idleFor(3000);   // one reading a second
        screen.mRefreshListener.onRefresh();   // pull to refresh
        // RecyclerView creates no child views until it is measured and laid out, so getChildAt(0)
        // would be null without these two calls.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("-61", text(list.getChildAt(0), R.id.tv_item_rssi_value));
    }

    @Test
    public void withoutBluetoothPermissionsScanAndSwitchOnAskForThem() {
        signIn(IMEI, 35, System.currentTimeMillis() / 1000 + 86400);
        shadowOf(TestBike.adapter()).setEnabled(false);
        QiBleCheckActivity check = Robolectric.buildActivity(QiBleCheckActivity.class).setup().get();

        check.findViewById(R.id.tv_check_scan_bt).performClick();
        assertTrue(shadowOf(TestBike.adapter()).getLeScanCallbacks().isEmpty());
        ShadowActivity.PermissionsRequest asked = shadowOf(check).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.BLUETOOTH_SCAN));

        // Bluetooth off: its row and refresh ask for the permission instead of switching it on.
        for (int id : new int[]{R.id.rl_check_ble, R.id.tv_check_reflush}) {
            // A new screen is built for each row, so the last requested permission can only come
            // from that row's click.
            QiBleCheckActivity again = Robolectric.buildActivity(QiBleCheckActivity.class).setup().get();
            again.findViewById(id).performClick();
            // The adapter stays disabled, showing the click requested a permission and did not
            // switch Bluetooth on.
            assertFalse(TestBike.adapter().isEnabled());
            asked = shadowOf(again).getLastRequestedPermission();
            assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.BLUETOOTH_CONNECT));
        }
    }
}
