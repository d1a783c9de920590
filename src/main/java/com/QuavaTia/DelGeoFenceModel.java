/*
 * Holds the ids of the fences to delete as a String array, which starts null.
 */
package com.QuavaTia;

public class DelGeoFenceModel{
    //删除围栏Model
    public String ids[];
}
