/*
 * Response wrapper that pairs a Status with a HistoryListResultModel result.
 */
package com.QuavaTia;

public class ReturnHistoryListModel {
    public int Status;
    public HistoryListResultModel Result;
}
