/*
 * Tests the Bluetooth service against a bike driven by the TestBike helper: scanning for the
 * stored serial number, connecting, the status query and notifications, the proximity lock,
 * retries at a stale address, the advertised counter and shutdown. Each test first stores the
 * serial and model 35. start records every home callback as a string in calls, so a test can check
 * the latest one with last. Advertising packets are built by hand so the scan filter can be tried
 * with wrong names and serials.
 */
package com.ZalbeLia;

import static org.robolectric.Shadows.shadowOf;
import static com.evverix.ecar.TestBike.command;
import static com.evverix.ecar.TestSupport.idleFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.os.ParcelUuid;

import com.QualeRo.BleHelper;
import com.RalveTra.SharedPreferencesUtils;
import com.evverix.ecar.TestBike;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BLEServiceTest {
    /**
     * Twelve hex digits, which advertise packs into six bytes.
     */
    private static final String SN = "A1B2C3D4E5F6";
    private static final String MAC = "AA:BB:CC:00:00:01";
    /**
     * One entry per home callback, as "what:a,b,c,d"; the code argument is left out.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        com.evverix.ecar.TestSupport.backend();
        SharedPreferencesUtils.saveDeviceNumber(SN);
        SharedPreferencesUtils.saveUserDeviceType(35);
    }

    private BLEService.BleBinder start() {
        BLEService.BleBinder binder = TestBike.startService(true);
        binder.setHomeUICallBack((what, a, b, c, d, code) -> calls.add(what + ":" + a + "," + b + "," + c + "," + d));
        return binder;
    }

    private String last() {
        // Only called after at least one callback; an empty list would throw.
        return calls.get(calls.size() - 1);
    }

    /** A device named name advertises: flags, name, then 'r' 'w', a type byte and the six SN bytes. */
    private static void advertise(BluetoothAdapter.LeScanCallback scan, String mac, String name, String sn) {
        BluetoothDevice d = TestBike.adapter().getRemoteDevice(mac);
        shadowOf(d).setName(name);
        // A 31-byte legacy advertising payload; the bytes past the 22 used stay zero.
        byte[] r = new byte[31];
        // Standard AD structures: length 2, type 0x01 flags, value 6; length 7, type 0x09 complete
        // name WOECAR; length 10, type 0xFF manufacturer data holding 'r', 'w' and type byte 1,
        // followed after the copy by the six serial bytes at indexes 16 to 21.
        System.arraycopy(new byte[]{2, 1, 6, 7, 9, 'W', 'O', 'E', 'C', 'A', 'R', 10, -1, 'r', 'w', 1}, 0, r, 0, 16);
        for (int i = 0; i < 6; i++) {
            // Each pair of hex digits becomes one byte: "A1" gives 161, stored as the byte -95.
            r[16 + i] = (byte) Integer.parseInt(sn.substring(2 * i, 2 * i + 2), 16);
        }
        scan.onLeScan(d, -60, r);
    }

    @Test
    public void scanFindsTheBikeConnectsReadsItsStatusAndReconnects() {
        BLEService.BleBinder binder = start();
        BluetoothAdapter.LeScanCallback scan = shadowOf(TestBike.adapter()).getSingleLeScanCallback();
        // A different serial, and the right serial under the name Phone, are both ignored; the
        // name check accepts WoEcar, and only then is the MAC stored for the serial.
        advertise(scan, "AA:BB:CC:00:00:02", "WOECAR", "A1B2C3D4E5F7");   // another bike
        advertise(scan, "AA:BB:CC:00:00:03", "Phone", SN);
        assertEquals("", SharedPreferencesUtils.getBleMacWithImei(SN));
        advertise(scan, MAC, "WoEcar", SN);
        assertEquals(MAC, SharedPreferencesUtils.getBleMacWithImei(SN));
        // Finding the bike stops the scan.
        assertTrue(shadowOf(TestBike.adapter()).getLeScanCallbacks().isEmpty());

        TestBike bike = TestBike.connect(MAC);
        assertTrue(binder.bleConnectState());
        // The first callback reports the connection as 13 with a = 2.
        assertEquals("13:2,0,0,0", calls.get(0));
        idleFor(2000);   // notifications on, then the state query
        // After notifications are enabled, the service writes the four-byte state query EE EE 02
        // 00.
        assertArrayEquals(new byte[]{(byte) 0xEE, (byte) 0xEE, 2, 0}, bike.written());
        bike.notify(2, 0x13, 486, 1, 2, 5);
        // The callback carries 2, 2, 19 (the 0x13 passed in) and 486, and the last three values of
        // the notification form the stored firmware version 1.2.5.
        assertEquals("19:2,2,19,486", last());
        assertEquals("1.2.5", SharedPreferencesUtils.getBleDeviceVersion());
        binder.sendWrtCommand((byte) 2);
        assertArrayEquals(command(2), bike.written());
        bike.notify(1, 0, 0, 0, 0, 0);   // the ack of a command the user sent
        // An ack for a command the user sent is reported as 19:1,1,-1,0.
        assertEquals("19:1,1,-1,0", last());

        bike.drop(MAC);
        assertFalse(binder.bleConnectState());
        // A dropped link reports 13 with a = 0 and keeps 486 from the last status.
        assertEquals("13:0,0,0,486", last());
        idleFor(2000);   // reconnects to the stored MAC without a scan
        // A second GATT on the same device shows that the service reconnected by address.
        assertEquals(2, shadowOf(TestBike.adapter().getRemoteDevice(MAC)).getBluetoothGatts().size());
    }

    @Test
    public void pkeUnlocksWhenTheRiderComesNearAndLocksWhenHeLeaves() {
        SharedPreferencesUtils.saveBleMacWithImei(SN, MAC);
        SharedPreferencesUtils.savePkeSwitchType(1);
        SharedPreferencesUtils.savePkeDistanceType(60);
        start();
        TestBike bike = TestBike.connect(MAC);
        idleFor(2000);
        bike.notify(2, 0x02, 480, 1, 0, 0);   // the bike's PKE bit 0x40 is off, the app's switch on
        assertArrayEquals(command(15), bike.written());
        // Traced with far meaning weaker than -60: -50 is near, 13; the first two -80 readings
        // make one and then two far of the last four, still 13; the third makes three, 14; -65 is
        // not near, so 14 stays; -55 is nearer, so 13 is sent at once even though three of the
        // last four are far.
        int[] rssi = {-50, -80, -80, -80, -65, -55};
        int[] sent = {13, 13, 13, 14, 14, 13};   // three far readings of the last four leave; nearer than 60 comes back
        for (int i = 0; i < rssi.length; i++) {
            shadowOf(bike.gatt).setRssi(rssi[i]);
            idleFor(1000);
            assertArrayEquals("reading " + i, command(sent[i]), bike.written());
            // Once, right after the first reading, the bike acks the app's own PKE command, and
            // the callback count must not change.
            if (i == 0) {
                int before = calls.size();
                bike.notify(1, 0, 0, 0, 0, 0);   // the ack of the app's own PKE command shows nothing
                assertEquals(before, calls.size());
            }
        }
    }

    @Test
    public void aStaleStoredMacIsReplacedByARescanAfterFailedConnects() {
        String stale = "AA:BB:CC:00:00:09";
        SharedPreferencesUtils.saveBleMacWithImei(SN, stale);
        start();
        // Status 133 with a disconnect makes each attempt fail; each retry opens one more GATT, so
        // attempt i finds i + 1.
        for (int i = 0; i < 3; i++) {   // nothing answers at the stored address: each connect fails
            List<BluetoothGatt> gatts = shadowOf(TestBike.adapter().getRemoteDevice(stale)).getBluetoothGatts();
            assertEquals(i + 1, gatts.size());
            shadowOf(gatts.get(i)).getGattCallback().onConnectionStateChange(gatts.get(i), 133, BluetoothGatt.STATE_DISCONNECTED);
            idleFor(2000);
        }
        // After three failures the service scans again, and finding the bike replaces the stale
        // address.
        advertise(shadowOf(TestBike.adapter()).getSingleLeScanCallback(), MAC, "WOECAR", SN);
        assertEquals(MAC, SharedPreferencesUtils.getBleMacWithImei(SN));
        TestBike.connect(MAC);
        assertTrue(BleHelper.getInstance().getBleDevice().isConnected());
    }

    @Test
    public void theAdvertisedCounterStaysOneByteAfterManySends() {
        BLEService.BleBinder binder = start();
        // Multiple-advertisement support must be on for the advertiser to be used.
        shadowOf(TestBike.adapter()).setIsMultipleAdvertisementSupported(true);
        for (int i = 0; i < 160; i++) {
            binder.sendWrtAdvertiseData(1);
        }
        List<ParcelUuid> uuids = shadowOf(TestBike.adapter().getBluetoothLeAdvertiser()).getLastAdvertisingData().getServiceUuids();
        // The regex allows exactly two hex digits before 04 in the last UUID, so after 160 sends
        // the counter still prints as a single byte.
        assertTrue(uuids.get(uuids.size() - 1).toString().matches("0000[0-9a-f]{2}04-0000-1000-8000-00805f9b34fb"));
    }

    @Test
    public void destroyClosesTheLinkAndStopsListeningAndReconnecting() {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferencesUtils.saveBleMacWithImei(SN, MAC);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADVERTISE);
        shadowOf(TestBike.adapter()).setEnabled(true);
        // Only create is run, without binding, so destroy is checked on a service that has set
        // itself up.
        ServiceController<BLEService> service = Robolectric.buildService(BLEService.class).create();
        TestBike.connect(MAC);
        service.destroy();
        assertFalse(BleHelper.getInstance().getBleDevice().isConnected());
        // A Bluetooth-on broadcast after destroy starts no new connection: after 5 s the device
        // still has only the GATT from connect.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        idleFor(5000);
        assertEquals(1, shadowOf(TestBike.adapter().getRemoteDevice(MAC)).getBluetoothGatts().size());
    }
}
