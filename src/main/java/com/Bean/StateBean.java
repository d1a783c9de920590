package com.Bean;

public class StateBean {
    //        "imei": "11111111111",          //imei号
//        "onlineState": 0,        //设备在线状态 0=离线，1=在线
//        "locType": 0,                   //定位状态 0=定位，1=未定位
//        "lat": 11111,            //纬度
//        "lon": 11111,            //经度
//        "locTime": 15446544545,      //定位时间戳
//        "ACC": 0,                                  //ACC状态 0=关闭，1=开启
//        "speed": 0,                  //GPS速度
//        "direct": 0,         //方向，范围0~359°
//        "fortify": 0,             //设防状态，1=设防，0=撤防
//        "isStart": 0,             //引擎，1=断开，0=正常
//        "isLockMachinery": 0,     //1=锁机械，0=正常
//        "outsidePower": 0,        //外部电源，0=关，1=开
//        "isBatteryOff": 0,        //电瓶，0=关，1=开
//        "isAlarmRing": 0,         //1=报警响铃，0=正常
//        "satellite": 0,         //GPS通道
//        "signals": 0,        //移动信号
//        "serviceEndTime": 1546474477,
//        "electricity": 0,         //电量 0~100
//        "outsideVoltage": 0,   //外部电压
//        "totalMileage": 0,        //总里程
//        "rideSpeed": 0,           //行驶速度
//        "rideMileage": 0,      //行驶里程
//        "rideTime": 0,            //行驶时间
//        "lastRideStartTime": 0,   //上次行驶开始时间戳
//        "lastRideEndTime": 0,     //上次行驶结束时间戳
//        "lastRideMileage": 0   //上次行驶里程

    public String imei;
    public int onlineState;
    /**
     * The sense is inverted: 0 means a position fix, 1 means none.
     */
    public int locType;
    public double lat;
    public double lon;
    public long locTime;
    public float speed;
    public int direct;
    public int fortify;
    /**
     * 1 means the engine is cut off and 0 is normal, despite the name.
     */
    public int isStart;
    public int isLockMachinery;
    public int outsidePower;
    public int isBatteryOff;
    public int isAlarmRing;
    public int satellite;
    public int signals;
    public long serviceEndTime;
    public int electricity;
    public float outsideVoltage;
    public float totalMileage;
    public float rideSpeed;
    public float rideMileage;
    public int rideTime;
    /**
     * These times are int, while locTime and serviceEndTime are long.
     */
    public int lastRideStartTime;
    public int lastRideEndTime;
    public int lastRideMileage;
    public int ACC;
}
