package com.QuavaTia;

public class GetDeviceInfoModel {
    /**
     * DeviceId is a String here, while other models use an int DeviceId.
     */
    public String DeviceId; //设备id
    public String DeviceNumber; //设备号码（imei）
    public String DeviceName; //设备名称
    public String ModelName; //设备型号
    public String Owner; //业务员
    public String PlateNo; //车牌号
    public String Phone; //电话号码
    public String ICCID; //ICCID
    public String VehicleId; //车辆id
}
