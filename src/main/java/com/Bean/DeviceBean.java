/*
 * Data holder for one device's IMEI, charge, location type, service end time, model, online state,
 * name, VIN and admin flag.
 */
package com.Bean;

/**
 * 车机相关的bean信息.
 */
public class DeviceBean {
    public String imei;
    public int electricity;
    public int locType;
    public long serviceEndTime;
    public int deviceModel;
    public int onlineState;
    public String deviceName;
    public String vinNo;
    public int admin;
}
