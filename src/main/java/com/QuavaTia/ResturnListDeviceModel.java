package com.QuavaTia;

public class ResturnListDeviceModel {
    public String SerialNumber;   //序列号
    public String GroupId;   //组
    public String Name;   //设备名称
    public String Icon;   //图标
    public String Logo;   //logo
    public String Sim;   //sim卡号
    /**
     * These are floats. Near longitude 113 one float step is about 0.0000076 degrees, so finer
     * precision is lost.
     */
    public float Latitude;   //纬度
    public float Longitude;   //经度
    public float Course;   //方位角
    public int Status;   //状态(0:离线,1:在线,2:未启用)
    public int Id;   //设备标识
    public String CarNo;   //车牌
    public int Model;   //设备型号(1:无线,2:有线)
    public String Type;   //设备类型
    public int Acc;   //ACC(0:off,1:on)
    public int IsCarDevice;   //车辆设备?
    public int TypeValue;   //设备类型-详细信息用
    public int IsShowAcc;   //是否显示ACC
}
