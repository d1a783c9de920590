/*
 * Groups device counts in StatInfo with the DeviceListForGroupListModel entries in DeviceList.
 */
package com.QuavaTia;

import java.util.List;

public class DeviceListForGroupReturnModelListModel {
    public DeviceListForStatInfo StatInfo;
    public List<DeviceListForGroupListModel> DeviceList;
}
