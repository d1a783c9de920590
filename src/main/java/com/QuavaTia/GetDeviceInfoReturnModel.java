/*
 * Response wrapper with a Status, 0 by default, and one GetDeviceInfoModel result.
 */
package com.QuavaTia;

public class GetDeviceInfoReturnModel {
    public int Status = 0;
    public GetDeviceInfoModel Result;
}
