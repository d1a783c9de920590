/*
 * Binds one fence to a list of device numbers with an AlarmType, 0 by default.
 */
package com.QuavaTia;

import java.util.ArrayList;

public class GeofenceBindModel {
    //绑定围栏model
    public int AlarmType = 0;
    public String FenceId;
    public ArrayList<String> DeviceNumbers;
}
