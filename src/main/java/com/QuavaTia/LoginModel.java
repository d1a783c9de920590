/*
 * Login credentials and UserType, which default to empty strings and 0.
 */
package com.QuavaTia;

public class LoginModel {
    public String Username = "";
    public String Password = "";
    public int UserType = 0;
}
