/*
 * Service provider selection by Id and LoginType, with a Token plus the preset AppId and a
 * Language from ToolsClass.
 */
package com.QuavaTia;

import com.RalveTra.ToolsClass;

public class SetServiceProviderModel {
    public String Token;
    public int Id;
    public int LoginType;
    public String Language = new ToolsClass().GetLanguage(); //自定义
    public String AppId = "61"; //自定义
}
