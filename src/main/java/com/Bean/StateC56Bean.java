package com.Bean;

/**
 * 56车机状态.
 */
public class StateC56Bean {
    public int onlineState;        //1=在线
    public double lat;
    public double lon;
    public int fortify;            //1=设防，0=撤防
    public int electricity;        //电量 0~100
    public float controlCurrent;   //控制器电流
    public float controlVoltage;   //控制器电压
    public float currentMileage;   //本次里程
    public float totalMileage;     //总里程
    public float speed;
    public int gear;               //档位 1~5
}
