/*
 * Tests the Bluetooth firmware-update screen with a simulated bike. The bike reports its version,
 * the screen fetches the newest version, and the go button, enabled once that info arrives,
 * downloads the firmware and writes it to the bike until the screen finishes. A second test checks
 * that the firmware download hands over a body already held in memory, and a third that failing to
 * fetch the upgrade info offline closes the loading and keeps the button disabled.
 */
package com.SylaLia;

import static org.robolectric.Shadows.shadowOf;
import static com.evverix.ecar.TestSupport.text;
import static com.evverix.ecar.TestSupport.backend;
import static com.evverix.ecar.TestSupport.idleFor;
import static com.evverix.ecar.TestSupport.offline;
import static com.evverix.ecar.TestSupport.signIn;
import static com.evverix.ecar.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.Manifest;
import android.view.View;

import com.EvvoNix.http.MemberApiDAL;
import com.evverix.ecar.R;
import com.evverix.ecar.TestBike;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.ResponseBody;

@RunWith(RobolectricTestRunner.class)
public class V2BleOtaActivityTest {
    @Before
    public void setUp() {
        backend();
    }

    @Test
    public void downloadsTheFirmwareAndSendsItToTheLinkedBike() {
        String imei = "A4C138000035";
        long end = System.currentTimeMillis() / 1000 + 86400;
        TestBike.openMain(imei, 35, "AA:BB:CC:00:00:35", true, end);
        TestBike bike = TestBike.connect("AA:BB:CC:00:00:35");
        idleFor(2000);
        bike.notify(2, 0x02, 480, 1, 0, 5);   // firmware 1.0.5
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The screen is built from the intent the device-info screen's DFU row would start.
        V2BleOtaActivity ota = Robolectric.buildActivity(V2BleOtaActivity.class,
                TestBike.fromDeviceInfo(imei, end, R.id.rl_deviceinfo_dfu)).setup().get();
        View screen = ota.getWindow().getDecorView();
        View go = ota.findViewById(R.id.bt_go_dfu);
        // The go button turning enabled marks the upgrade info as loaded.
        waitFor("the upgrade info", go::isEnabled);
        assertEquals("当前版本号: V1.0.5", text(screen, R.id.tv_version_current));
        assertEquals("最新版本号: V1.1.0", text(screen, R.id.tv_version_newest));

        go.performClick();
        waitFor("the end of the update", ota::isFinishing);
        assertEquals("升级进度: 100%", text(screen, R.id.tv_dfu_progress));
        assertEquals("升级成功!", ShadowToast.getTextOfLatestToast());
        byte[] last = bike.written();   // the end packet: FF FF and the count of 16-byte packets of the 1024-byte file
        // The packet count sits little-endian in bytes 2 and 3: 1024 bytes / 16 = 64, so the low
        // byte is 64 and the high byte is 0.
        assertEquals(64, (last[2] & 0xFF) | (last[3] & 0xFF) << 8);
    }

    @Test
    public void theFirmwareReachesTheMainThreadAlreadyRead() {
        ResponseBody[] got = new ResponseBody[1];
        // Calls the download method directly with the base URL plus the firmware path, without the
        // screen.
        MemberApiDAL.getDfeFile(RuntimeEnvironment.getApplication().getString(R.string.base_url) + "files/firmware-V1.1.0.bin")
                .subscribe(body -> got[0] = body);
        waitFor("the firmware", () -> got[0] != null);
        // all 1024 bytes are in memory: reading them on the main thread does no network I/O
        assertEquals(1024, got[0].source().buffer().size());
    }

    @Test
    public void upgradeInfoFailingOfflineClosesTheLoadingAndSaysSo() {
        signIn("A4C138000035", 35, System.currentTimeMillis() / 1000 + 86400);
        // The service starts before going offline, so only the upgrade-info request meets the lost
        // network.
        TestBike.startService(true);
        offline();
        V2BleOtaActivity ota = Robolectric.buildActivity(V2BleOtaActivity.class).setup().get();
        String error = ota.getString(R.string.app_NetworkError);
        waitFor("the network error", () -> error.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Without upgrade info the go button stays disabled.
        assertFalse(ota.findViewById(R.id.bt_go_dfu).isEnabled());
    }
}
