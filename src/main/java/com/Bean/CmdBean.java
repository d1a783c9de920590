/*
 * Command with a description and a code, both starting as empty strings rather than null.
 */
package com.Bean;

public class CmdBean {
    public String description;
    public String code;

    public CmdBean(){
        description = "";
        code = "";
    }
}
