/*
 * Fence list response; Result starts as an empty list, not null, so callers can iterate it at
 * once.
 */
package com.QuavaTia;

import java.util.ArrayList;
import java.util.List;

public class GeofenceListReturnModel {
    public List<GeoFenceModel> Result = new ArrayList<>(); //围栏结果数据
}
