/*
 * Converts a LatLng from a given source coordinate type into the AMap coordinate system.
 */
package com.RalveTra;

import android.content.Context;

import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;

public class DataAnalyzeUtils {

    //转换lating-高德地图坐标转换
    public static LatLng convert(Context context, LatLng source, CoordinateConverter.CoordType coordType) {
        // A fresh converter on each call means no state is shared between conversions.
        CoordinateConverter converter = new CoordinateConverter(context);
        // 待转换坐标类型
        converter.from(coordType);
        // sourceLatLng待转换坐标点
        converter.coord(source);
        // 执行转换操作
        return converter.convert();
    }
}
