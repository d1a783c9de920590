/*
 * Plain holder of the login reply's two values, read by field.
 */
package com.Bean;

/**
 * 登录接口返回的会员信息.
 */
public class LoginBean {
    public int memberId;
    public String token;
}
