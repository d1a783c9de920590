// Stand-in for the Telink OTA library: one BLE link to the bike over Android's BluetoothGatt
// (under Robolectric its Bluetooth shadows play the bike). Every GATT callback is handed on to the main thread.
//
// Reports to DeviceStateCallback:
//   onConnectionStateChange(device, BluetoothGatt.STATE_CONNECTED / STATE_DISCONNECTED)
//   onWrtAckDataUpdate(frame, frame.length)  a notification of WRT_READ_CHARACTERISTIC_UUID
//   onWrtAckDataUpdate(empty, 102)           a new RSSI in mRssi (every startMonitoringRssi period while connected)
//   onWrtAckDataUpdate(empty, 105)           services discovered, ready for enableNotification
//   onOtaProgressUpdate(percent), onOtaStateChanged(device, SUCCESS / FAILURE)
//
// App -> device frames, written to WRT_WRITE_CHARACTERISTIC_UUID in the style of the device's answers:
//   EE EE cmd len payload[len]
//   cmd 1: command, payload = the command code                 (sendWrtCommand(byte))
//   cmd 2: state query, no payload                             (sendGetDeviceState())
//   cmd 4: parameter, payload = type, value as 32-bit LE       (sendWrtCommand(int, int))
// The device answers with 14-byte notifications EE EE cmd ..: cmd 1 / 4 acknowledge a command / parameter,
// cmd 2 (answer to the query) and cmd 3 (sent by the device itself) carry status [5..8] LE,
// battery [9..10] LE in 0.1 V and version [11..13].
//
// OTA packets, written to the OTA characteristic one at a time (the next after onCharacteristicWrite):
//   index (16-bit LE) + up to 16 firmware bytes; then the end packet FF FF + packet count (16-bit LE).
package com.telink.ota.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.telink.ota.fundation.OtaSetting;
import com.telink.ota.fundation.StatusCode;

import java.util.UUID;

public class Device {

    public interface DeviceStateCallback {
        void onConnectionStateChange(Device device, int state);

        void onOtaStateChanged(Device device, StatusCode state);

        void onOtaProgressUpdate(int progress);

        void onWrtAckDataUpdate(byte[] data, int lengthOrEvent);
    }

    private static final int ACK_RSSI = 102;
    private static final int ACK_SERVICES_DISCOVERED = 105;
    private static final int OTA_PACKET_SIZE = 16;

    /** Last RSSI read from the connected device. */
    public int mRssi;
    /** 1 = Telink chip (has the OTA service), 2 = GuoMing chip; set when the services are discovered. */
    public int bleChipType = 1;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private DeviceStateCallback mCallback;
    private BluetoothGatt mGatt;
    private boolean mConnected;
    private int mRssiPeriod;

    private BluetoothGattCharacteristic mOtaCharacteristic;
    private byte[] mOtaData;
    private int mOtaIndex;
    private int mOtaPercent;

    public Device(Context context) {
        mContext = context;
    }

    public void setDeviceStateCallback(DeviceStateCallback callback) {
        mCallback = callback;
    }

    public void startMonitoringRssi(int periodMs) {
        mRssiPeriod = periodMs;
        mHandler.removeCallbacks(mRssiTask);
        if (mConnected) mHandler.postDelayed(mRssiTask, mRssiPeriod);
    }

    public void connect(BluetoothDevice device) {
        if (mConnected && mGatt != null && mGatt.getDevice().equals(device)) return;
        disconnect();
        mGatt = device.connectGatt(mContext, false, mGattCallback);
    }

    public void disconnect() {
        if (mGatt == null) return;
        boolean wasConnected = mConnected;
        BluetoothGatt gatt = mGatt;
        mGatt = null;
        gatt.disconnect();
        gatt.close();
        if (wasConnected) onLinkDown();
    }

    public boolean isConnected() {
        return mConnected;
    }

    public void sendWrtCommand(byte cmd) {
        writeFrame(1, new byte[]{cmd});
    }

    public void sendWrtCommand(int type, int value) {
        writeFrame(4, new byte[]{(byte) type, (byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)});
    }

    public void sendGetDeviceState() {
        writeFrame(2, new byte[0]);
    }

    public void enableNotification(UUID serviceUuid, UUID characteristicUuid) {
        BluetoothGattCharacteristic c = findCharacteristic(serviceUuid, characteristicUuid);
        if (c == null) return;
        mGatt.setCharacteristicNotification(c, true);
        BluetoothGattDescriptor d = c.getDescriptor(UuidInfo.CCC_DESCRIPTOR_UUID);
        if (d != null) {
            d.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            mGatt.writeDescriptor(d);
        }
    }

    public void startOta(OtaSetting setting) {
        mOtaCharacteristic = findCharacteristic(setting.getServiceUUID(), setting.getCharacteristicUUID());
        if (mOtaCharacteristic == null || setting.getFirmwareData() == null || setting.getFirmwareData().length == 0) {
            endOta(StatusCode.FAILURE);
            return;
        }
        mOtaData = setting.getFirmwareData();
        mOtaIndex = 0;
        mOtaPercent = -1;
        sendNextOtaPacket();
    }

    /** Stops sending firmware; isExit only says why the caller stops. */
    public void stopOta(boolean isExit) {
        mOtaData = null;
    }

    private int otaPacketCount() {
        return (mOtaData.length + OTA_PACKET_SIZE - 1) / OTA_PACKET_SIZE;
    }

    private void sendNextOtaPacket() {
        int count = otaPacketCount();
        byte[] packet;
        if (mOtaIndex < count) {
            int offset = mOtaIndex * OTA_PACKET_SIZE;
            int n = Math.min(OTA_PACKET_SIZE, mOtaData.length - offset);
            packet = new byte[2 + n];
            packet[0] = (byte) mOtaIndex;
            packet[1] = (byte) (mOtaIndex >> 8);
            System.arraycopy(mOtaData, offset, packet, 2, n);
        } else if (mOtaIndex == count) {
            packet = new byte[]{(byte) 0xFF, (byte) 0xFF, (byte) count, (byte) (count >> 8)};
        } else {
            endOta(StatusCode.SUCCESS);
            return;
        }
        mOtaIndex++;
        if (!write(mOtaCharacteristic, packet)) endOta(StatusCode.FAILURE);
    }

    private void endOta(StatusCode code) {
        mOtaData = null;
        if (mCallback != null) mCallback.onOtaStateChanged(this, code);
    }

    private void writeFrame(int cmd, byte[] payload) {
        byte[] frame = new byte[4 + payload.length];
        frame[0] = (byte) 0xEE;
        frame[1] = (byte) 0xEE;
        frame[2] = (byte) cmd;
        frame[3] = (byte) payload.length;
        System.arraycopy(payload, 0, frame, 4, payload.length);
        BluetoothGattCharacteristic c = findCharacteristic(UuidInfo.WRT_SERVICE_UUID, UuidInfo.WRT_WRITE_CHARACTERISTIC_UUID);
        if (c != null) write(c, frame);
    }

    private boolean write(BluetoothGattCharacteristic c, byte[] value) {
        if (mGatt == null) return false;
        c.setValue(value);
        return mGatt.writeCharacteristic(c);
    }

    private BluetoothGattCharacteristic findCharacteristic(UUID serviceUuid, UUID characteristicUuid) {
        if (mGatt == null || !mConnected) return null;
        BluetoothGattService service = mGatt.getService(serviceUuid);
        return service == null ? null : service.getCharacteristic(characteristicUuid);
    }

    private void onLinkDown() {
        mConnected = false;
        mHandler.removeCallbacks(mRssiTask);
        if (mOtaData != null) endOta(StatusCode.FAILURE);
        if (mCallback != null) mCallback.onConnectionStateChange(this, BluetoothGatt.STATE_DISCONNECTED);
    }

    private final Runnable mRssiTask = new Runnable() {
        @Override
        public void run() {
            if (mGatt == null || !mConnected) return;
            mGatt.readRemoteRssi();
            mHandler.postDelayed(this, mRssiPeriod);
        }
    };

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, int status, final int newState) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (gatt != mGatt) return;
                    if (newState == BluetoothGatt.STATE_CONNECTED) {
                        mConnected = true;
                        if (mCallback != null) mCallback.onConnectionStateChange(Device.this, newState);
                        if (mRssiPeriod > 0) startMonitoringRssi(mRssiPeriod);
                        gatt.discoverServices();
                    } else if (newState == BluetoothGatt.STATE_DISCONNECTED) {
                        mGatt = null;
                        gatt.close();
                        onLinkDown();
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (gatt != mGatt || status != BluetoothGatt.GATT_SUCCESS) return;
                    bleChipType = gatt.getService(UuidInfo.OTA_SERVICE_UUID) != null ? 1 : 2;
                    if (mCallback != null) mCallback.onWrtAckDataUpdate(new byte[0], ACK_SERVICES_DISCOVERED);
                }
            });
        }

        @Override
        public void onReadRemoteRssi(final BluetoothGatt gatt, final int rssi, final int status) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (gatt != mGatt || status != BluetoothGatt.GATT_SUCCESS) return;
                    mRssi = rssi;
                    if (mCallback != null) mCallback.onWrtAckDataUpdate(new byte[0], ACK_RSSI);
                }
            });
        }

        @Override
        public void onCharacteristicChanged(final BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            if (!UuidInfo.WRT_READ_CHARACTERISTIC_UUID.equals(characteristic.getUuid())) return;
            final byte[] data = characteristic.getValue().clone();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (gatt != mGatt) return;
                    if (mCallback != null) mCallback.onWrtAckDataUpdate(data, data.length);
                }
            });
        }

        @Override
        public void onCharacteristicWrite(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, final int status) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (gatt != mGatt || mOtaData == null
                            || !characteristic.getUuid().equals(mOtaCharacteristic.getUuid())) return;
                    if (status != BluetoothGatt.GATT_SUCCESS) {
                        endOta(StatusCode.FAILURE);
                        return;
                    }
                    int count = otaPacketCount();
                    int percent = Math.min(mOtaIndex, count) * 100 / count;
                    if (percent != mOtaPercent) {
                        mOtaPercent = percent;
                        if (mCallback != null) mCallback.onOtaProgressUpdate(percent);
                    }
                    sendNextOtaPacket();
                }
            });
        }
    };
}
