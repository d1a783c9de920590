/*
 * Holds the single value field parsed from the alarm-settings response.
 */
package com.Bean;

/**
 * 获取报警设置的接口返回的结构.
 */
public class AlarmSettingBean {
    public String value;
}
