/*
 * Response wrapper for an alarm refresh; it pairs a Status with its result.
 */
package com.QuavaTia;

public class RefreshAlarmReturnModel {
    public int Status;
    public RefreshAlarmResultModel Result;
}
