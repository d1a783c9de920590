/*
 * Holds two integer review fields, state and status, filled from the response.
 */
package com.Bean;

/**
 * 收到的审核状态.0=待审核，1=审核通过，2=审核不通过
 */
public class StatusBean {
    public int state;
    public int status;
}
