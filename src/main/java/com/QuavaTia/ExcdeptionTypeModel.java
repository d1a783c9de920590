/*
 * Request that holds only a Token, empty by default, plus the preset Language and AppId.
 */
package com.QuavaTia;

import com.RalveTra.ToolsClass;

public class ExcdeptionTypeModel {
    public String Token = "";
    public String Language = new ToolsClass().GetLanguage(); //自定义
    public String AppId = "61"; //自定义
}
