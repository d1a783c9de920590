/*
 * Declares operations for sending commands, scan-to-connect, registering an IHomeBleCallBack,
 * starting or stopping OTA, and reading connection state; implementations decide the behaviour.
 */
package com.ZalbeLia;

import com.QualeRo.IHomeBleCallBack;

public interface BleIBinder {
    void sendWrtAdvertiseData(int command);

    void sendWrtCommand(int type, int value);

    void sendWrtCommand(byte cmd);

    void prepareScanToConnectDevice();

    void setHomeUICallBack(IHomeBleCallBack homeUICallBack);

    void startOTA(byte[] bytes);

    void stopOta(boolean isExit);

    void setIsFirstConnect(boolean isFirstConnect);

    boolean bleConnectState();

}
