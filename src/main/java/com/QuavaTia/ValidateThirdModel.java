/*
 * Third-party login validation that carries ThirdID, ThirdType, ThirdName and ThirdImg plus a
 * LoginName and Password. ThirdType and UserID default to -1, and AppId and Language are set at
 * construction.
 */
package com.QuavaTia;

import com.RalveTra.ToolsClass;

public class ValidateThirdModel {
    public String ThirdID = "";
    public int ThirdType = -1;
    public String ThirdName = "";
    public String ThirdImg = "";
    public int UserID = -1;
    public String LoginName = "";
    public String Password = "";
    public String AppId = "61"; //自定义
    public String Language = new ToolsClass().GetLanguage(); //自定义
}
