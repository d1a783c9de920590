/*
 * Single trip request by DeviceId, TravelId and the Start and End strings, with MaxCount
 * defaulting to 50. MapType copies Constant.MapType and Language comes from ToolsClass when each
 * instance is built.
 */
package com.QuavaTia;

import com.RalveTra.Constant;
import com.RalveTra.ToolsClass;

public class SingleTravelGetModel {
    public String Token;
    public int DeviceId;
    public String Start;
    public String End;
    public int TravelId;
    public String MapType = Constant.MapType; //地图类型
    public int MaxCount = 50; //最大点数
    public String Language = new ToolsClass().GetLanguage(); //自定义
    public String AppId = "61"; //自定义
}
