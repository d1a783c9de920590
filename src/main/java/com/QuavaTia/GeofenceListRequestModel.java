/*
 * Fence list query keyed by one DeviceNumber, which is empty by default.
 */
package com.QuavaTia;

public class GeofenceListRequestModel {
    //获取围栏列表model
    public String DeviceNumber = "";
}
