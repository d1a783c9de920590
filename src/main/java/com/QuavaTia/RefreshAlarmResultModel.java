/*
 * Alarm refresh result: a Total count and the LastTime string.
 */
package com.QuavaTia;

public class RefreshAlarmResultModel {
    public int Total;
    public String LastTime;
}
