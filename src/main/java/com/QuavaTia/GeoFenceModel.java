package com.QuavaTia;

import java.io.Serializable;

/**
 * Serializable, and every field has a non-null default.
 */
public class GeoFenceModel implements Serializable {
    public String AlarmTypeText = ""; //报警类型
    public int AlarmType = 0; //报警类型
    public String Id = ""; //围栏id
    public String FenceData = ""; //围栏数据
    public String FenceName = ""; //围栏名称
    public int FenceType = 0; //围栏类型
    public String FenceTypeText = ""; //围栏类型
    /**
     * This is a boxed Boolean and can hold null, and unboxing null throws NullPointerException.
     */
    public Boolean IsEnabled = false; //是否启用围栏
}
