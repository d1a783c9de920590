/*
 * Runs a sticky foreground Android service that keeps a Bluetooth LE link to one vehicle unit
 * whose serial is stored in SharedPreferencesUtils. It connects straight to a stored MAC address,
 * or else scans for devices named WOECAR whose advertisement carries the matching serial.
 * mDeviceStateCallback receives link, OTA and acknowledgement events: it parses status frames,
 * passes RSSI samples to the two proximity routines and posts messages to mInfoHandler, which
 * forwards them to the IHomeBleCallBack set through BleBinder. The proximity routines send command
 * 13 or 14 and set isAutoSendCmd, so that mInfoHandler drops the next acknowledgement of type 1 or
 * 4 instead of forwarding it. After a disconnect, and when Bluetooth is switched back on,
 * prepareScanToConnectDevice runs again.
 */
package com.ZalbeLia;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.ParcelUuid;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.QualeRo.BleHelper;
import com.QualeRo.IHomeBleCallBack;
import com.RalveTra.Constant;
import com.RalveTra.SharedPreferencesUtils;
import com.RalveTra.YCBTLog;
import com.telink.ota.ble.Device;
import com.telink.ota.ble.UuidInfo;
import com.telink.ota.fundation.OtaSetting;
import com.telink.ota.fundation.StatusCode;
import com.telink.ota.util.Arrays;
import com.evverix.ecar.R;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class BLEService extends Service {

    private BluetoothAdapter mBluetoothAdapter;
    private Device mDevice;
    /**
     * Milliseconds a legacy LE scan may run before scanTask stops it.
     */
    private static final long SCAN_PERIOD = 5000;
    private IHomeBleCallBack mHomeBleCallBack;

    /**
     * Used twice: as the ackType value Device reports with an RSSI reading, and as the message
     * code forwarded to the UI callback.
     */
    private static final int MSG_RSSI = 102;

    /**
     * Created with the looper of the thread that constructs the service. It runs the scan timeout,
     * the one-second advertising stop and the delayed state query after ackType 105.
     */
    private final Handler mScanHandler = new Handler();

    /**
     * Stops a second scan from starting while one runs. scanTask clears it, and so do the
     * Bluetooth STATE_ON, STATE_TURNING_ON and STATE_TURNING_OFF cases.
     */
    private boolean mScanning = false;
    /**
     * Set in onConnectionStateChange and read through BleBinder.bleConnectState.
     */
    boolean isConnected = false;

    /**
     * These message codes go to the UI callback as its first argument.
     */
    private static final int MSG_WRTINFO = 19;
    private static final int MSG_PROGRESS = 11;
    /** OTA 升级状态通知 */
    private static final int MSG_INFO = 12;
    private static final int MSG_CONNECTION = 13;
    /**
     * Incremented for each advertisement, and its low byte goes into the last service UUID, so
     * consecutive packets differ. The first packet carries 101, which is 0x65.
     */
    private int advCount = 100;
    private boolean isAutoSendCmd = false; //接进是否是APP自己发送的状态控制
    /**
     * Counts direct connect attempts by MAC. Above 2, prepareScanToConnectDevice also starts a
     * scan; a successful connect resets it to 0.
     */
    private int connectFailCount = 0;

    /**
     * 32-bit state word taken from status frames of command 2 or 3. mInfoHandler reads bit 0x40 of
     * it as the device's current proximity mode.
     */
    private int mDevStatus = 0;
    //车况信息
    private int mBatteryV = 0;
    private String mDevVersion = "";

    private boolean isEnterPke; //控制一条链路接近触发请求
    private boolean isFirstConnect; //控制刚一开始连接成功
    private boolean isFirstGetState; //控制首次切换无感进出车的状态

    /**
     * Sliding window of the last four RSSI samples, used by handleTelinkPke to decide leaving.
     */
    private ArrayList<Integer> mRssiArr; //控制循环RSSI 移除要快

    /**
     * Fetches the adapter once under the service lock and returns the cached instance after that.
     */
    public BluetoothAdapter getAdapter(Context context) {
        synchronized (this) {
            if (mBluetoothAdapter == null) {
                final BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
                mBluetoothAdapter = bluetoothManager.getAdapter();
            }
        }
        return mBluetoothAdapter;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("qob", "BLEService onCreate");
        // The channel must exist before onStartCommand builds its notification with the same
        // channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel =
                    new NotificationChannel("wrtqicheng", "qichengble", NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // Caches mBluetoothAdapter before prepareScanToConnectDevice and the scan callbacks use
        // it.
        getAdapter(this);

        mRssiArr = new ArrayList<>();
        mDevice = new Device(this);
        mDevice.setDeviceStateCallback(mDeviceStateCallback);
        mDevice.startMonitoringRssi(1000);//1S
        // Hands the same Device to the BleHelper singleton, whose gRssiArr later collects
        // timestamped RSSI entries.
        BleHelper.getInstance().setBleDevice(mDevice);
        // The receiver restarts the connection attempt when Bluetooth turns on.
        registerReceiver(mReceiver, makeFilter());
        // Without the runtime permissions no connection is attempted here. A later binder call or
        // a Bluetooth STATE_ON event can still start one.
        if (isCheckPermission()) {
            prepareScanToConnectDevice();
        }
    }

    /**
     * Android 12 and later also need the scan, connect and advertise runtime permissions; older
     * releases need fine location alone.
     */
    private boolean isCheckPermission() {
        //判断权限
        String[] perms;

        // 在 Android 12 及其以上版本中检查这些权限。
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            perms = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADVERTISE};
        } else {
            perms = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
        }
        if (EasyPermissions.hasPermissions(this, perms)) {
            // Already have permission, do the thing
            return true;
        } else {
            return false;
        }
    }


    @Override
    public IBinder onBind(Intent intent) {
        // A new binder is returned on each bind, but every binder works on this one service's
        // state.
        return new BleBinder();
    }

    /**
     * Client-facing API: each method delegates to the service or sets one of its fields.
     */
    public class BleBinder extends Binder implements BleIBinder {

        @Override
        public boolean bleConnectState() {
            return isConnected;
        }


        @Override
        public void sendWrtCommand(byte cmd) {
            bleSendWrtCommand(cmd);
        }

        @Override
        public void sendWrtCommand(int type, int value) {
            bleSendWrtCommand(type, value);
        }

        @Override
        public void sendWrtAdvertiseData(int command) {
            bleSendWrtAdvertiseData(command);
        }

        @Override
        public void setHomeUICallBack(IHomeBleCallBack callBack) {
            // Passing null also drops the link, so a UI that detaches ends the connection.
            mHomeBleCallBack = callBack;
            if (callBack == null) {
                mDevice.disconnect();
            }
        }

        @Override
        public void setIsFirstConnect(boolean isFirst) {
            isFirstConnect = isFirst;
        }

        @Override
        public void prepareScanToConnectDevice() {
            BLEService.this.prepareScanToConnectDevice();
        }

        // ota 操作功能
        @Override
        public void startOTA(byte[] data) {
            BLEService.this.startOTA(data);
        }

        @Override
        public void stopOta(boolean isExit) {
            stopOTA(isExit);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("qob", "BLEService onStartCommand " + flags);
        // Promotes the service to foreground with notification id 1000. START_STICKY asks the
        // system to recreate the service after it is killed.
        Notification notification = new NotificationCompat.Builder(this, "wrtqicheng")
                .setContentTitle("奇橙卫士")
                .setTicker("Ticker")
                .setContentText("智能电动车管家")
                .setSmallIcon(R.mipmap.ic_launcher)
                .build();
        notification.flags |= Notification.FLAG_FOREGROUND_SERVICE;
        startForeground(1000, notification);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("qob", "BLEService onDestroy");
        // The receiver is removed first, so a STATE_ON event cannot restart scanning during
        // teardown.
        unregisterReceiver(mReceiver);
        if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
            mBluetoothAdapter.stopLeScan(scanCallback);
        }
        // The callback is cleared before disconnect, so the resulting state change cannot post
        // reconnRunable.
        mDevice.setDeviceStateCallback(null);
        mDevice.disconnect();
        // Drops any reconnRunable and queued UI messages that are still pending.
        mInfoHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Log.e("qob", "BLEService onLowMemory");
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Log.e("qob", "BLEService onTrimMemory " + level);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        Log.e("qob", "BLEService onTaskRemoved " + rootIntent);
    }


    private void bleSendWrtCommand(byte cmd) {
        mDevice.sendWrtCommand(cmd);
    }

    /**
     * Broadcasts a command for one second as a connectable advertisement. Fixed service UUIDs are
     * followed by 16-bit UUIDs that pack the command code and the stored serial. The serial needs
     * at least 12 characters, or substring throws StringIndexOutOfBoundsException.
     */
    private void bleSendWrtAdvertiseData(int command) {
        AdvertiseData.Builder tBuilder = new AdvertiseData.Builder();
        tBuilder.addServiceUuid(ParcelUuid.fromString("00001881-0000-1000-8000-00805f9b34fb"));
        tBuilder.addServiceUuid(ParcelUuid.fromString("00005943-0000-1000-8000-00805f9b34fb"));
        tBuilder.addServiceUuid(ParcelUuid.fromString("0000724b-0000-1000-8000-00805f9b34fb"));
        tBuilder.addServiceUuid(ParcelUuid.fromString("00007477-0000-1000-8000-00805f9b34fb"));

        String tUUIDCode = "81";
        String pSN = SharedPreferencesUtils.getDeviceNumber();
        // Maps commands 1 to 9 to a two-character code; any other value keeps the default "81".
        if (command == 1) tUUIDCode = "81";
        else if (command == 2) tUUIDCode = "84";
        else if (command == 3) tUUIDCode = "82";
        else if (command == 4) tUUIDCode = "83";
        else if (command == 5) tUUIDCode = "01";
        else if (command == 6) tUUIDCode = "02";
        else if (command == 7) tUUIDCode = "05";
        else if (command == 8) tUUIDCode = "06";
        else if (command == 9) tUUIDCode = "03";

        // Example with serial "A1B2C3D4E5F6" and command 2: this and the next lines add 0000A184,
        // 0000C3B2, 0000E5D4 and 0000f6F6 as the upper halves of the UUIDs.
        tBuilder.addServiceUuid(ParcelUuid.fromString("0000" + pSN.substring(0, 2) + tUUIDCode + "-0000-1000-8000-00805f9b34fb"));
        tUUIDCode = pSN.substring(2, 4);
        tBuilder.addServiceUuid(ParcelUuid.fromString("0000" + pSN.substring(4, 6) + tUUIDCode + "-0000-1000-8000-00805f9b34fb"));
        tUUIDCode = pSN.substring(6, 8);
        tBuilder.addServiceUuid(ParcelUuid.fromString("0000" + pSN.substring(8, 10) + tUUIDCode + "-0000-1000-8000-00805f9b34fb"));

        tUUIDCode = pSN.substring(10, 12);
        tBuilder.addServiceUuid(ParcelUuid.fromString("0000" + "f6" + tUUIDCode + "-0000-1000-8000-00805f9b34fb"));
        tBuilder.addServiceUuid(ParcelUuid.fromString("0000f8f7-0000-1000-8000-00805f9b34fb"));

        advCount++;
        // Math.random()*10 cast to byte gives 0 to 9. With random 7 and advCount 101 the UUID
        // becomes 00000765-…, since %02x prints a byte as two unsigned hex digits.
        tBuilder.addServiceUuid(ParcelUuid.fromString(String.format("0000%02x%02x-0000-1000-8000-00805f9b34fb", (byte) (Math.random() * 10), (byte) advCount)));
        byte[] tMBytes = {0x4B, 0x00};
        tBuilder.addManufacturerData(0x5943, tMBytes);

        Log.e("qob", "bleSendWrtAdvertiseData " + pSN);
        // Returns null while Bluetooth is off or LE advertising is unsupported, and in that case
        // nothing is sent.
        final BluetoothLeAdvertiser bluetoothLeAdvertiser = mBluetoothAdapter.getBluetoothLeAdvertiser();
        //广播设置
        if (bluetoothLeAdvertiser != null) {
            // Stops any earlier advertisement that used the same callback, because starting again
            // with a callback already in use fails.
            bluetoothLeAdvertiser.stopAdvertising(advertiseCallback);
            AdvertiseSettings settings = new AdvertiseSettings.Builder()
                    .setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY) //广播模式: 低功耗,平衡,低延迟
                    .setConnectable(true) //能否连接,广播分为可连接广播和不可连接广播
                    .setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_HIGH) //发射功率级别: 极低,低,中,高
                    .build();
            final AdvertiseData data = tBuilder.build();
            if (bluetoothLeAdvertiser != null) {
                bluetoothLeAdvertiser.startAdvertising(settings, data, advertiseCallback);
                // 1秒后关闭广播
                mScanHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("qob", "定时器关闭广播开始");
                        bluetoothLeAdvertiser.stopAdvertising(advertiseCallback);
                    }
                }, 1000);
            }
        }
    }

    private void bleSendWrtCommand(int type, int value) {
        mDevice.sendWrtCommand(type, value);
    }

    /**
     * Only logs the outcome. A failed start is not retried.
     */
    AdvertiseCallback advertiseCallback = new AdvertiseCallback() {
        @Override
        public void onStartSuccess(AdvertiseSettings settingsInEffect) {
            Log.i("qob", "onStartSuccess: 广播成功" + settingsInEffect.toString());
            super.onStartSuccess(settingsInEffect);
        }

        @Override
        public void onStartFailure(int errorCode) {
            super.onStartFailure(errorCode);
            Log.i("qob", "onStartFailure: 广播失败" + errorCode);
        }
    };
    /**
     * Legacy scan callback. It accepts devices named WOECAR with records longer than 22 bytes and
     * finds the first 'r''w' marker. It reads the six bytes at marker+3 to marker+8 as a
     * 12-character uppercase hex serial.
     */
    private BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            String pSN;
            if (device.getName() == null || !device.getName().equalsIgnoreCase("WOECAR") || scanRecord.length <= 22) return;

            // 在广播包中查找 'r''w' 标记, 其后为设备SN
            int tOffset = 0;
            for (int i = 0; i + 1 < scanRecord.length; i++) {
                if (scanRecord[i] == (byte) 'r' && scanRecord[i + 1] == (byte) 'w') {
                    tOffset = i;
                    Log.e("qob", "查找到了广播包符合的设备 tOffset " + tOffset);
                    break;
                }
            }
            // An offset of 0 counts as not found, so a marker at index 0 is rejected too. All six
            // serial bytes must lie inside the record; a marker at 10 uses bytes 13 to 18.
            if (tOffset == 0 || tOffset + 8 >= scanRecord.length) return;

            pSN = String.format("%02X%02X%02X%02X%02X%02X", scanRecord[tOffset + 3] & 0xFF, scanRecord[tOffset + 4] & 0xFF,
                    scanRecord[tOffset + 5] & 0xFF, scanRecord[tOffset + 6] & 0xFF, scanRecord[tOffset + 7] & 0xFF, scanRecord[tOffset + 8] & 0xFF);

            String imei = SharedPreferencesUtils.getDeviceNumber();
            Log.e("qob", "Name " + device.getName() + " SN " + pSN + " SelectSN " + imei);
            YCBTLog.e("Name " + device.getName() + " SN " + pSN + " SelectSN " + imei);
            // The comparison ignores case. On a match the MAC is saved, so the next
            // prepareScanToConnectDevice connects directly without scanning.
            if (imei != null && imei.length() > 0 && pSN.equalsIgnoreCase(imei)) {
                SharedPreferencesUtils.saveBleMacWithImei(pSN, device.getAddress());
                // mScanning stays true until scanTask runs at the end of SCAN_PERIOD.
                mBluetoothAdapter.stopLeScan(scanCallback);
                mDevice.setDeviceStateCallback(mDeviceStateCallback);
                mDevice.connect(device);
            }
        }
    };

    /**
     * Applies the same name, marker and serial checks to the record bytes of a ScanResult.
     */
    ScanCallback bleScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            String pSN;
            super.onScanResult(callbackType, result);
            byte[] tRec = result.getScanRecord().getBytes();
            BluetoothDevice device = result.getDevice();
            Log.e("qob", "device Name " + device.getName() + " mac " + device.getAddress());

            if (device.getName() == null || !device.getName().equalsIgnoreCase("WOECAR") || tRec.length <= 22) return;

            // 在广播包中查找 'r''w' 标记, 其后为设备SN
            int tOffset = 0;
            for (int i = 0; i + 1 < tRec.length; i++) {
                if (tRec[i] == (byte) 'r' && tRec[i + 1] == (byte) 'w') {
                    tOffset = i;
                    Log.e("qob", "查找到了广播包符合的设备 tOffset " + tOffset);
                    break;
                }
            }
            if (tOffset == 0 || tOffset + 8 >= tRec.length) return;

            pSN = String.format("%02X%02X%02X%02X%02X%02X", tRec[tOffset + 3] & 0xFF, tRec[tOffset + 4] & 0xFF,
                    tRec[tOffset + 5] & 0xFF, tRec[tOffset + 6] & 0xFF, tRec[tOffset + 7] & 0xFF, tRec[tOffset + 8] & 0xFF);

            String imei = SharedPreferencesUtils.getDeviceNumber();
            Log.e("qob", "Name " + device.getName() + " SN " + pSN + " SelectSN " + imei);
            YCBTLog.e("Name " + device.getName() + " SN " + pSN + " SelectSN " + imei);
            if (imei != null && imei.length() > 0 && pSN.equalsIgnoreCase(imei)) {
                SharedPreferencesUtils.saveBleMacWithImei(pSN, device.getAddress());
                mBluetoothAdapter.stopLeScan(scanCallback);
                mDevice.setDeviceStateCallback(mDeviceStateCallback);
                mDevice.connect(device);
            }
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            super.onBatchScanResults(results);
        }

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
        }
    };

    /**
     * Ends a scan after SCAN_PERIOD and allows a new one to start.
     */
    private Runnable scanTask = new Runnable() {
        @Override
        public void run() {
            Log.e("qob", "scanTask timeout");
            mScanning = false;
            if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
                mBluetoothAdapter.stopLeScan(scanCallback);
            }
        }
    };

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            switch (action) {
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    // The default 0 matches none of the cases below, so an intent without the
                    // extra changes nothing.
                    final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                    switch (state) {
                        case BluetoothAdapter.STATE_ON:
                            Log.e("qob", "蓝牙已开启，开始连接");
                            mScanning = false;
                            prepareScanToConnectDevice();
                            break;
                        case BluetoothAdapter.STATE_TURNING_ON:
                            Log.e("qob", "蓝牙正在开启");
                            mScanning = false;
                            break;
                        case BluetoothAdapter.STATE_OFF:
                            Log.e("qob", "蓝牙已关闭");
                            break;
                        case BluetoothAdapter.STATE_TURNING_OFF:
                            Log.e("qob", "蓝牙正在关闭");
                            // Drops the link before the adapter goes down.
                            mDevice.disconnect();
                            mScanning = false;
                            break;

                    }
                    break;
            }
        }
    };

    private static IntentFilter makeFilter() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        return filter;
    }


    /**
     * 设备状态的回调。
     */
    public Device.DeviceStateCallback mDeviceStateCallback = new Device.DeviceStateCallback() {

        @Override
        public void onConnectionStateChange(Device device, int state) {
            // Only STATE_CONNECTED counts as connected. Intermediate states are still forwarded to
            // the UI as MSG_CONNECTION.
            isConnected = (state == BluetoothGatt.STATE_CONNECTED);
            mInfoHandler.obtainMessage(MSG_CONNECTION, state).sendToTarget();
            Log.e("qob", "onConnectionStateChange isConnected:" + isConnected + " state " + state);
            YCBTLog.e("onConnectionStateChange isConnected:" + isConnected);
            if (isConnected) {
                // Arms the first-reading logic of the proximity routines and the one-time mode
                // sync in mInfoHandler.
                isFirstConnect = true;
                isFirstGetState = true;
                connectFailCount = 0;
            } else {
                if (state == BluetoothGatt.STATE_DISCONNECTED) {
                    // Trace: attempts 1 and 2 raise the count to 1 and 2. Attempt 3 reaches 3 and
                    // also scans; if it fails, the count resets to 0. So every third consecutive
                    // direct attempt starts a scan as well.
                    if (connectFailCount > 2) {
                        connectFailCount = 0;
                    }
                    // Reconnection starts two seconds after a full disconnect.
                    mInfoHandler.postDelayed(reconnRunable, 2 * 1000);
                }
            }
        }

        @Override
        public void onOtaStateChanged(Device device, StatusCode state) {
            // OTA status and progress go to mInfoHandler as MSG_INFO and MSG_PROGRESS and reach
            // the UI from there.
            Message msg = mInfoHandler.obtainMessage(MSG_INFO);
            msg.obj = state;
            msg.sendToTarget();
        }

        @Override
        public void onOtaProgressUpdate(int progress) {
            mInfoHandler.obtainMessage(MSG_PROGRESS, progress).sendToTarget();
        }

        @Override
        public void onWrtAckDataUpdate(byte[] data, int ackType) {
            // Status frame layout: bytes 0 and 1 are 0xEE, byte 2 is the command. For commands 2
            // and 3 the frame needs at least 14 bytes, or indexing throws.
            if (ackType == 14) {
                Log.e("qob", "onWrtAckDataUpdate " + Arrays.bytesToHexString(data, "-"));
                int tHead = data[0] & 0xFF;
                int tType = data[1] & 0xFF;

                if (tHead == 0xEE && tType == 0xEE) {
                    int tCmd = data[2] & 0xFF;
                    if (tCmd == 2 || tCmd == 3) {
                        // Little-endian 32-bit state from bytes 5 to 8.
                        int tStates = (data[5] & 0xFF) | ((data[6] & 0xFF) << 8) | ((data[7] & 0xFF) << 16) | ((data[8] & 0xFF) << 24);

                        // Little-endian 16-bit value: data[9]=0x10 and data[10]=0x0E give 0x0E10 =
                        // 3600.
                        int tBatteryV = (data[9] & 0xFF) | ((data[10] & 0xFF) << 8);
                        // Version bytes are read in reverse: bytes 11, 12 and 13 holding 3, 2 and
                        // 1 give "1.2.3".
                        String tVersion = String.format("%d.%d.%d", data[13] & 0xFF, data[12] & 0xFF, data[11] & 0xFF);
                        mDevStatus = tStates;
                        mBatteryV = tBatteryV;
                        mDevVersion = tVersion;
                        SharedPreferencesUtils.saveBleDeviceVersion(tVersion);
                    }
                    if (mInfoHandler != null) {
                        mInfoHandler.obtainMessage(MSG_WRTINFO, tCmd).sendToTarget();
                    }
                }
            } else if (ackType == 101) {
                if (mInfoHandler != null) {
                    mInfoHandler.obtainMessage(MSG_CONNECTION, 0).sendToTarget();
                    mInfoHandler.postDelayed(reconnRunable, 2 * 1000);
                }

            } else if (ackType == MSG_RSSI) {
                // Logs a "timestamp&rssi" entry, passes the sample to the proximity routine for
                // the chip type, then forwards it.
                int rssi = mDevice.mRssi;
                BleHelper.getInstance().gRssiArr.add(System.currentTimeMillis() + "&" + rssi);
                if (mDevice.bleChipType == 2) { //国明芯片
                    handleGuoMingPke(rssi);
                } else {
                    handleTelinkPke(rssi);
                }

                if (mInfoHandler != null) {
                    mInfoHandler.obtainMessage(MSG_RSSI, rssi).sendToTarget();
                }
            } else if (ackType == 105) {
                // Enables notifications on the read characteristic, then requests the device state
                // two seconds later.
                mDevice.enableNotification(UuidInfo.WRT_SERVICE_UUID, UuidInfo.WRT_READ_CHARACTERISTIC_UUID);
                mScanHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mDevice.sendGetDeviceState();
                    }
                }, 2 * 1000);
            }
        }
    };

    /**
     * Runs prepareScanToConnectDevice after a disconnect delay.
     */
    Runnable reconnRunable = new Runnable() {
        @Override
        public void run() {
            YCBTLog.e("reconnRunable prepareScanToConnectDevice");
            prepareScanToConnectDevice();
        }
    };

    /**
     * Wraps the firmware bytes in an OtaSetting aimed at the OTA service and characteristic, and
     * lets Device run the transfer.
     */
    public void startOTA(byte[] data) {
        OtaSetting otaSetting = new OtaSetting();
        otaSetting.setServiceUUID(UuidInfo.OTA_SERVICE_UUID);
        otaSetting.setCharacteristicUUID(UuidInfo.OTA_CHARACTERISTIC_UUID);
        otaSetting.setFirmwareData(data);

        mDevice.startOta(otaSetting);
    }

    public void stopOTA(boolean isExit) {
        mDevice.stopOta(isExit);
    }

    /**
     * Returns at once unless a serial is stored and the device type is one of the three listed
     * models. With a stored MAC it connects directly; otherwise it scans for SCAN_PERIOD.
     */
    public void prepareScanToConnectDevice() {
        String imei = SharedPreferencesUtils.getDeviceNumber();
        int tDevType = SharedPreferencesUtils.getUserDeviceType();
        Log.e("qob", "prepareScanToConnectDevice " + imei);

        YCBTLog.e("prepareScanToConnectDevice " + imei);
        if (imei == null || imei.length() <= 0 ||
                (tDevType != Constant.TYPE_deviceModel_35 && tDevType != Constant.TYPE_deviceModel_38 && tDevType != Constant.TYPE_deviceModel_46)) return;

        String tMacAddress = SharedPreferencesUtils.getBleMacWithImei(imei);
        Log.e("qob", "tMacAddress " + tMacAddress);

        YCBTLog.e("tMacAddress " + tMacAddress);
        if (tMacAddress != null && tMacAddress.length() > 0) {
            final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(tMacAddress);
            if (device == null) {
                mDevice.disconnect();
                if (!mScanning) {
                    mScanning = true;
                    mDevice.setDeviceStateCallback(mDeviceStateCallback);
                    mBluetoothAdapter.startLeScan(scanCallback);
                    mScanHandler.postDelayed(scanTask, SCAN_PERIOD);
                    YCBTLog.e("startLeScan BluetoothDevice == nil");
                }
            } else {
                // Each direct attempt counts; see the reset rule in onConnectionStateChange.
                connectFailCount++;
                if (connectFailCount > 2 && !mScanning) {
                    mScanning = true;
                    mBluetoothAdapter.startLeScan(scanCallback);
                    mScanHandler.postDelayed(scanTask, SCAN_PERIOD);
                }
                // The callback is set again before each connect, because onDestroy and other paths
                // may have replaced it.
                mDevice.setDeviceStateCallback(mDeviceStateCallback);
                mDevice.connect(device);
            }
        } else {
            mDevice.disconnect();
            Log.e("qob", "mScanning " + mScanning);
            if (!mScanning) {
                mScanning = true;
                mDevice.setDeviceStateCallback(mDeviceStateCallback);
                mBluetoothAdapter.startLeScan(scanCallback);
                mScanHandler.postDelayed(scanTask, SCAN_PERIOD);
                Log.e("qob", "startLeScan tMacAddress == nil");
            }
        }
    }


    /**
     * Created with the looper of the thread that constructs the service. It turns queued device
     * events into UI callbacks, and all three PKE flags are handled here.
     */
    private Handler mInfoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == MSG_WRTINFO) {
                int tCmd = (int) msg.obj;
                // Commands other than 1 and 4 are status reports. Commands 1 and 4 are treated as
                // acknowledgements.
                if (tCmd != 1 && tCmd != 4) {
                    int tPkeState = 0;
                    // For example, mDevStatus 0x41 has bit 0x40 set, so the device reports mode 1.
                    if ((mDevStatus & 0x40) > 0) tPkeState = 1;
                    int tPkeCount = SharedPreferencesUtils.getPkeSwitchType();
                    // Runs once per connection. Clearing isFirstGetState here also lets the
                    // proximity routines start acting, because they return early until this point.
                    if (isFirstGetState) {
                        isFirstGetState = false;
                        // If the stored switch is 1 and the device reports 0, command 15 is sent;
                        // if the stored switch is 0 and the device reports 1, command 16 is sent.
                        if (tPkeState != tPkeCount) {
                            if (tPkeCount == 1) bleSendWrtCommand((byte) 15);
                            else bleSendWrtCommand((byte) 16);
                        }
                    }
                    if (mHomeBleCallBack != null)
                        mHomeBleCallBack.handleMessage(msg.what, tCmd, tCmd, mDevStatus, mBatteryV, StatusCode.SUCCESS);
                } else {
                    Log.e("qob", "mInfoHandler tCmd " + tCmd + " isAutoSendCmd " + isAutoSendCmd);
                    // Drops one acknowledgement caused by a proximity command, then clears the
                    // flag so later ones reach the UI.
                    if (isAutoSendCmd) isAutoSendCmd = false;
                    else {
                        if (mHomeBleCallBack != null)
                            mHomeBleCallBack.handleMessage(msg.what, tCmd, tCmd, -1, 0, StatusCode.SUCCESS);
                    }
                }
            } else if (msg.what == MSG_CONNECTION) {
                int tState = (int) msg.obj;
                if (mHomeBleCallBack != null)
                    mHomeBleCallBack.handleMessage(msg.what, tState, 0, 0, mBatteryV, StatusCode.SUCCESS);
            } else if (msg.what == MSG_RSSI) {
                int tRssi = (int) msg.obj;
                if (mHomeBleCallBack != null)
                    mHomeBleCallBack.handleMessage(msg.what, tRssi, 0, 0, mBatteryV, StatusCode.SUCCESS);
            }

            // Separate chain, so OTA progress and status are checked independently of the codes
            // above.
            if (msg.what == MSG_PROGRESS) {
                int progress = (int) msg.obj;
                if (mHomeBleCallBack != null)
                    mHomeBleCallBack.handleMessage(msg.what, progress, 0, 0, 0, StatusCode.SUCCESS);
            } else if (msg.what == MSG_INFO) {
                StatusCode state = (StatusCode) msg.obj;
                if (mHomeBleCallBack != null)
                    mHomeBleCallBack.handleMessage(msg.what, 0, 0, 0, 0, state);
            }
        }
    };

    /**
     * Two uppercase hex digits per byte: {0x0A, (byte) 0xFF} gives "0AFF".
     */
    public static String byteToString(byte[] tBytes) {
        StringBuilder pSrc = new StringBuilder();
        for (int i = 0; i < tBytes.length; i++) {
            pSrc.append(String.format("%02X", tBytes[i]));
        }
        return pSrc.toString();
    }


    /**
     * Proximity state for handleGuoMingPke. Vs is the filtered absolute RSSI, Vc is its
     * rate-limited form, and the Pre fields hold the previous sample's values.
     */
    private int tPreRssi_Vs = 0;
    private int tNewRssi_Vs = 0;
    private int tPreRssi_Vc = 0;
    private int tNewRssi_Vc = 0;
    /**
     * Set to 1 so the first sample initializes the filter.
     */
    private byte KalmanInit_Enable = 1;
    private int absRssi;

    /**
     * tCount counts rising far samples; FarAway counts consecutive far samples.
     */
    private int tCount = 0;
    private int FarAway = 0;

    /**
     * 依据RSSI更改蓝牙链接状态
     *
     * @param newRssi
     */
    void handleTelinkPke(int newRssi) {
        // The window fills even while the early returns below are active.
        mRssiArr.add(newRssi);
        if (mRssiArr.size() > 4) mRssiArr.remove(0);

        if (isFirstGetState) return;
        int pkePass = SharedPreferencesUtils.getPkeSwitchType();
        if (pkePass == 0) return;

        int distance = -SharedPreferencesUtils.getPkeeDistanceType();
        if (isFirstConnect) {
            isFirstConnect = false;
            // The first reading after connecting picks the starting mode: -80 sends 14 (leave),
            // while -75 sends 13 (enter).
            if (newRssi < distance - 8) {
                isEnterPke = false;
                isAutoSendCmd = true;
                mDevice.sendWrtCommand((byte) 14);
            } else {
                isEnterPke = true;
                isAutoSendCmd = true;
                mDevice.sendWrtCommand((byte) 13);
            }
        } else {
            if (isEnterPke) {//触发靠近后,在靠近的状态
                int tCount = 0;
                for (Integer tRssi : mRssiArr) {
                    // Samples -80, -81, -75 and -79 put three below -78, so command 14 is sent.
                    if (tRssi < (distance - 8)) tCount++;
                }

                if (tCount >= 3) {
                    isEnterPke = false;
                    // The window is emptied after a switch, so the next decision uses only fresh
                    // samples.
                    mRssiArr.clear();
                    isAutoSendCmd = true;
                    mDevice.sendWrtCommand((byte) 14);
                }
            } else {//离开的状态,需要判断是否触发了靠近
                if (newRssi > distance) {
                    isEnterPke = true;
                    mRssiArr.clear();
                    isAutoSendCmd = true;
                    mDevice.sendWrtCommand((byte) 13);
                }
            }
        }
    }

    /**
     * Works on absolute RSSI, so larger means farther. It smooths each sample, limits how fast the
     * distance may grow, and uses a 3-step gap between enter and leave.
     */
    void handleGuoMingPke(int newRssi) {
        absRssi = Math.abs(newRssi);
        if (KalmanInit_Enable == 1) {
            KalmanInit_Enable = 0;
            kalman_filter.Kalman_Initial(absRssi, 10);
        }
        tNewRssi_Vs = (int) kalman_filter.Kalman_Filter(absRssi);

        // When the raw value is nearer than the estimate, the estimate is pulled toward it: raw 60
        // with filtered 72 gives 60 + 12/4 = 63.
        if (absRssi < tNewRssi_Vs)
            tNewRssi_Vs = absRssi + (tNewRssi_Vs - absRssi) / 4;

        // 判断远近变动异常
        if (tPreRssi_Vc < tNewRssi_Vs && tNewRssi_Vs < tPreRssi_Vc + 10)
            tNewRssi_Vc = (tNewRssi_Vs + tPreRssi_Vc) / 2;
        else if (tNewRssi_Vs >= tPreRssi_Vc + 10)
            tNewRssi_Vc = tPreRssi_Vc + 5;
        else
            tNewRssi_Vc = tNewRssi_Vs;

        if (isFirstGetState) return;
        int pkePass = SharedPreferencesUtils.getPkeSwitchType();
        if (pkePass == 0) return;

        int distance = SharedPreferencesUtils.getPkeeDistanceType();
        if (isFirstConnect) {
            isFirstConnect = false;
            // With distance 70, a first Vs of 73 or more starts in the leave mode; anything less
            // starts in the enter mode. Vc is then reset to Vs.
            if (tNewRssi_Vs >= distance + 3) {
                isEnterPke = false;
                isAutoSendCmd = true;
                mDevice.sendWrtCommand((byte) 14);
            } else {
                isEnterPke = true;
                isAutoSendCmd = true;
                mDevice.sendWrtCommand((byte) 13);
            }
            tNewRssi_Vc = tNewRssi_Vs;
        } else {
            if (isEnterPke) {//触发靠近后,在靠近的状态
                if (tNewRssi_Vc >= distance + 3) {
                    tCount++;
                    FarAway++;
                } else {
                    FarAway = 0;
                }

                // tCount keeps growing only while Vs rises from one sample to the next and stays
                // above Vc.
                if (tNewRssi_Vs <= tPreRssi_Vs) tCount = 0;
                if (tNewRssi_Vs <= tNewRssi_Vc) tCount = 0;

                // Leaves after three far samples with a rising signal, or after four consecutive
                // far samples.
                if (tCount >= 3 | FarAway > 3) {
                    tCount = 0;
                    FarAway = 0;
                    isEnterPke = false;
                    isAutoSendCmd = true;
                    mDevice.sendWrtCommand((byte) 14);
                }
            } else {//离开的状态,需要判断是否触发了靠近
                // Enters once Vc drops below the distance, so with distance 70 that happens at 69.
                if (tNewRssi_Vc < distance) {
                    isEnterPke = true;
                    isAutoSendCmd = true;
                    mDevice.sendWrtCommand((byte) 13);
                }
            }
        }

        // Saved for the next sample's comparisons. The early returns above skip this step.
        tPreRssi_Vs = tNewRssi_Vs;
        tPreRssi_Vc = tNewRssi_Vc;
    }

    /**
     * One filter instance lasts the life of the service; handleGuoMingPke initializes it on its
     * first sample.
     */
    Kalman_filter kalman_filter = new Kalman_filter();
}
