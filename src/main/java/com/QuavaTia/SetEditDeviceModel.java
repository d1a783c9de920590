/*
 * Device edit request; DeviceName and VehicleId stay null unless they are set.
 */
package com.QuavaTia;

public class SetEditDeviceModel {
    public String DeviceNumber;
    public String DeviceName = null;
    public String VehicleId = null;
}
