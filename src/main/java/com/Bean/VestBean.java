/*
 * Holds the single phone number field returned by the server.
 */
package com.Bean;

/**
 * 收到的导购人员的电话号码.
 */
public class VestBean {
    public String phone;
}
