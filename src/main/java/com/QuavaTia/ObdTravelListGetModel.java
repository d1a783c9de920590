/*
 * Trip list query for one DeviceId between the Start and End strings. MapType copies
 * Constant.MapType and Language comes from ToolsClass, both when the instance is built.
 */
package com.QuavaTia;

import com.RalveTra.Constant;
import com.RalveTra.ToolsClass;

public class ObdTravelListGetModel {
    public String Token;
    public int DeviceId;
    public String Start;
    public String End;
    public String MapType = Constant.MapType; //地图类型
    public String Language = new ToolsClass().GetLanguage(); //自定义
    public String AppId = "61"; //自定义
}
