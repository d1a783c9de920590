package com.Bean;

/**
 * 电子围栏. inOut: 1=进围栏报警, 2=出围栏报警, 其它=进出围栏报警; shapeScope 为半径(米).
 */
public class FenceBean {
    public int id;
    public String fenceName;
    public int inOut;
    public int shapeScope;
}
