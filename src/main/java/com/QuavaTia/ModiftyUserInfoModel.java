/*
 * Profile update request. Its Token and user fields default to empty strings and UserId to -1.
 * Language is read from ToolsClass once per instance, and AppId is preset.
 */
package com.QuavaTia;

import com.RalveTra.ToolsClass;

public class ModiftyUserInfoModel {
    public String Token = "";
    public String Username = "";
    public int UserId = -1;
    public String Email = "";
    public String Address = "";
    public String Avatar = "";
    public String CellPhone = "";
    public String Sim = "";
    public String Language = new ToolsClass().GetLanguage(); //自定义
    public String AppId = "61"; //自定义
}
