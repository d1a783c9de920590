package com.Bean;

/**
 * 轨迹点. locTime 为秒级时间戳, stopPeriod 为停留时长(分钟).
 */
public class TraceBean {
    public double lat;
    public double lon;
    public long locTime;
    public float speed;
    public int locType;
    public int stopPeriod;
}
