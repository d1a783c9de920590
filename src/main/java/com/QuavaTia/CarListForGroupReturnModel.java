/*
 * Response wrapper that pairs a Status, 0 by default, with a paged car result.
 */
package com.QuavaTia;

public class CarListForGroupReturnModel {
    public int Status = 0;
    public CarListResultModel Result;
}
