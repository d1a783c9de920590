package com.QuavaTia;

/**
 * CmdId defaults to 0, and the name and key start empty, not null.
 */
public class CmdReturnModel {
    public int CmdId; //指令标识
    public String CmdName = ""; //指令名称
    public String CmdKey = ""; //指令符号
}
