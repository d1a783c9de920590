package com.QuavaTia;

public class DeviceListForStatInfo {
    /**
     * All counts start at zero, so a missing value reads as none.
     */
    public int Total = 0; //设备总数
    public int Online = 0; //在线数
    public int Offline = 0; //离线数
    public int Unknown = 0; //未启用数
}
