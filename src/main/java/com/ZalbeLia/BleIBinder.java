package com.ZalbeLia;

import com.QualeRo.IHomeBleCallBack;

/**
 * Contract for the BLE service binder; the two sendWrtCommand overloads differ by argument count
 * and type.
 */
public interface BleIBinder {
    void sendWrtAdvertiseData(int data);

    void sendWrtCommand(int advertiseType, int command);

    void sendWrtCommand(byte isOpenLock);

    void prepareScanToConnectDevice();

    void setHomeUICallBack(IHomeBleCallBack homeUICallBack);

    void startOTA(byte[] bytes);

    void stopOta(boolean isOTED);

    void setIsFirstConnect(boolean isFirstConnect);

    boolean bleConnectState();

}
