/*
 * User info request keyed by UserId and the third-party ThirdID and ThirdType. Both numeric fields
 * default to -1, and Language is read at construction.
 */
package com.QuavaTia;

import com.RalveTra.ToolsClass;

public class SetUserInfoModel {
    public int UserId = -1;
    public String ThirdID = "";
    public int ThirdType = -1;
    public String Token = "";
    public String Language = new ToolsClass().GetLanguage(); //自定义
    public String AppId = "61"; //自定义
}
