/*
 * Password recovery request by Username and Email; Language comes from ToolsClass when each
 * instance is built, and AppId is preset.
 */
package com.QuavaTia;

import com.RalveTra.ToolsClass;

public class FindPasswordModel {
    public String Token;
    public String Username;
    public String Email;
    public String Language = new ToolsClass().GetLanguage(); //自定义
    public String AppId = "61"; //自定义
}
