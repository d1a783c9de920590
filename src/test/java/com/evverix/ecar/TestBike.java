package com.evverix.ecar;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.RalveTra.SharedPreferencesUtils;
import com.SylaLia.V2DevcieInfoActivity;
import com.SylaLia.V2MainActivity;
import com.ZalbeLia.BLEService;
import com.telink.ota.ble.UuidInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.UUID;

/** A bike over Robolectric's Bluetooth shadows, in the frame format of stubs/telink's Device (BLE tests). */
public final class TestBike {
    public final BluetoothGatt gatt;
    private final BluetoothGattCharacteristic read;

    private TestBike(BluetoothGatt gatt, BluetoothGattCharacteristic read) {
        this.gatt = gatt;
        this.read = read;
    }

    public static BluetoothAdapter adapter() {
        return ((BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    /** Permissions granted, Bluetooth on or off, BLEService created; bindService hands out its binder as on Android. */
    public static BLEService.BleBinder startService(boolean bluetoothOn) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADVERTISE);
        shadowOf(adapter()).setEnabled(bluetoothOn);
        Intent intent = new Intent(app, BLEService.class);
        BLEService.BleBinder binder = (BLEService.BleBinder) Robolectric.buildService(BLEService.class, intent).create().get().onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BLEService.class), binder);
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        return binder;
    }

    /** A member logged in with this tracker selected (as LoginActivity stores it), its bike's MAC stored as the scan stores it. */
    public static V2MainActivity openMain(String imei, int model, String mac, boolean bluetoothOn, long serviceEnd) {
        TestSupport.signIn(imei, model, serviceEnd);
        SharedPreferencesUtils.saveBleMacWithImei(imei, mac);
        startService(bluetoothOn);
        return Robolectric.buildActivity(V2MainActivity.class).setup().get();
    }

    /** The device info screen, with the extras V2DeviceAdapter gives it, opens the screen behind the row. */
    public static Intent fromDeviceInfo(String imei, long serviceEnd, int row) {
        Intent info = new Intent().putExtra("keySelectName", "My bike").putExtra("keySelectImei", imei)
                .putExtra("keySelectServiceEndTime", serviceEnd).putExtra("keyIsAdmin", 1);
        V2DevcieInfoActivity screen = Robolectric.buildActivity(V2DevcieInfoActivity.class, info).setup().get();
        screen.findViewById(row).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    /** The bike behind the app's latest GATT link to mac offers its services (WRT and OTA) and comes up. */
    public static TestBike connect(String mac) {
        List<BluetoothGatt> gatts = shadowOf(adapter().getRemoteDevice(mac)).getBluetoothGatts();
        BluetoothGatt gatt = gatts.get(gatts.size() - 1);
        BluetoothGattService wrt = new BluetoothGattService(UuidInfo.WRT_SERVICE_UUID, 0);
        BluetoothGattCharacteristic read = characteristic(wrt, UuidInfo.WRT_READ_CHARACTERISTIC_UUID, BluetoothGattCharacteristic.PROPERTY_NOTIFY);
        characteristic(wrt, UuidInfo.WRT_WRITE_CHARACTERISTIC_UUID, BluetoothGattCharacteristic.PROPERTY_WRITE);
        BluetoothGattService ota = new BluetoothGattService(UuidInfo.OTA_SERVICE_UUID, 0);
        characteristic(ota, UuidInfo.OTA_CHARACTERISTIC_UUID, BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE);
        shadowOf(gatt).addDiscoverableService(wrt);
        shadowOf(gatt).addDiscoverableService(ota);
        shadowOf(gatt).allowCharacteristicNotification(read);
        shadowOf(gatt).notifyConnection(mac);
        TestSupport.idleFor(0);
        return new TestBike(gatt, read);
    }

    private static BluetoothGattCharacteristic characteristic(BluetoothGattService s, UUID uuid, int property) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid, property, 0x11);   // read, write
        s.addCharacteristic(c);
        return c;
    }

    /** The bike notifies a frame EE EE cmd .. status[5..8] battery[9..10] (0.1 V) version[11..13]. */
    public void notify(int cmd, int status, int battery, int major, int minor, int patch) {
        read.setValue(new byte[]{(byte) 0xEE, (byte) 0xEE, (byte) cmd, 9, 0, (byte) status, (byte) (status >> 8), 0, 0,
                (byte) battery, (byte) (battery >> 8), (byte) patch, (byte) minor, (byte) major});
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, read);
        TestSupport.idleFor(0);
    }

    public void drop(String mac) {   // the link is lost
        shadowOf(gatt).notifyDisconnection(mac);
        TestSupport.idleFor(0);
    }

    public byte[] written() {
        return shadowOf(gatt).getLatestWrittenBytes();
    }

    public static byte[] command(int code) {
        return new byte[]{(byte) 0xEE, (byte) 0xEE, 1, 1, (byte) code};
    }
}
