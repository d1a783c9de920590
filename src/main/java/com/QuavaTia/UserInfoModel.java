/*
 * Logged-in user details, including Token and OrgId; every field is empty by default.
 */
package com.QuavaTia;

public class UserInfoModel {
    public String OrgName = "";
    public String Username = "";
    public String RealName = "";
    public String Token = "";
    public String OrgId = "";
}
