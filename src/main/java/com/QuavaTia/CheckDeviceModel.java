/*
 * Device check request by Token and IMEI; Language and AppId are filled when each instance is
 * built.
 */
package com.QuavaTia;

import com.RalveTra.ToolsClass;

public class CheckDeviceModel {
    public String Token;
    public String IMEI;
    public String Language = new ToolsClass().GetLanguage(); //自定义
    public String AppId = "61"; //自定义
}
