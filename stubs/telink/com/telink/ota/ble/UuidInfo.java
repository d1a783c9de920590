// Stand-in for the Telink OTA library: the GATT services and characteristics of the bike.
// The WRT service carries commands (write) and the device's answers (notify); the OTA service takes firmware.
package com.telink.ota.ble;

import java.util.UUID;

public class UuidInfo {
    public static final UUID WRT_SERVICE_UUID = UUID.fromString("5752540a-0000-4b45-8000-000000000001");
    public static final UUID WRT_READ_CHARACTERISTIC_UUID = UUID.fromString("5752540a-0000-4b45-8000-000000000002");
    public static final UUID WRT_WRITE_CHARACTERISTIC_UUID = UUID.fromString("5752540a-0000-4b45-8000-000000000003");
    public static final UUID OTA_SERVICE_UUID = UUID.fromString("5752540a-0000-4b45-8000-000000000010");
    public static final UUID OTA_CHARACTERISTIC_UUID = UUID.fromString("5752540a-0000-4b45-8000-000000000011");
    /** Client Characteristic Configuration descriptor (standard), written to turn notifications on. */
    public static final UUID CCC_DESCRIPTOR_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
}
