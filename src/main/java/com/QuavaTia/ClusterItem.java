package com.QuavaTia;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;

/**
 * 聚合图标的元素必须实现的接口
 *
 */
public interface ClusterItem {
    /**
     * 返回聚合元素的地理位置
     *
     * @return
     */
    LatLng getPosition();

    /**
     * 在其未被聚合在一起时，Marker的底图标
     * @return
     */
    BitmapDescriptor getBitmapDescriptor();

    /**
     * 其在列表中的索引
     * @return
     */
    int getIndex();
}
