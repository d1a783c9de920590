// Stand-in for the Telink OTA library: what Device.startOta needs for one firmware update.
package com.telink.ota.fundation;

import java.util.UUID;

public class OtaSetting {
    private UUID serviceUUID;
    private UUID characteristicUUID;
    private byte[] firmwareData;

    public void setServiceUUID(UUID serviceUUID) {
        this.serviceUUID = serviceUUID;
    }

    public UUID getServiceUUID() {
        return serviceUUID;
    }

    public void setCharacteristicUUID(UUID characteristicUUID) {
        this.characteristicUUID = characteristicUUID;
    }

    public UUID getCharacteristicUUID() {
        return characteristicUUID;
    }

    public void setFirmwareData(byte[] firmwareData) {
        this.firmwareData = firmwareData;
    }

    public byte[] getFirmwareData() {
        return firmwareData;
    }
}
