/*
 * Tracking request that holds only LastTime, which is null until set.
 */
package com.QuavaTia;

public class SetTrackingModel {
    public String LastTime = null;
}
