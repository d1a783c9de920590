/*
 * Alarm-message delete request whose Ids is one string; Language and AppId are set at
 * construction.
 */
package com.QuavaTia;

import com.RalveTra.ToolsClass;

public class DeleteAlarmMsgModel {
    public String Token;
    public String Ids;
    public String Language = new ToolsClass().GetLanguage(); //自定义
    public String AppId = "61"; //自定义
}
