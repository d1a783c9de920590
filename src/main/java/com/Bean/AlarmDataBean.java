/*
 * Plain holder whose public list field is filled and read directly.
 */
package com.Bean;

import java.util.List;

/**
 * 报警分页数据: 当前页的报警列表.
 */
public class AlarmDataBean {
    public List<AlarmBean> data;
}
