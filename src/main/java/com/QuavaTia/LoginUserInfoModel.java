/*
 * Login response; Status starts at -1, and Result stays null until it is filled.
 */
package com.QuavaTia;

public class LoginUserInfoModel {
    public int Status = -1;
    public String ErrorMessage = "";
    public UserInfoModel Result;
}
