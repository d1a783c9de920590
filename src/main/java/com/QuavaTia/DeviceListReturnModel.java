/*
 * Response wrapper that carries a Status, 0 by default, and a DeviceListModel result.
 */
package com.QuavaTia;

import com.galneRex.DeviceListModel;

public class DeviceListReturnModel {
    public int Status = 0;
    public DeviceListModel Result;
}
