package com.QuavaTia;

public class SetAddCarModel {
    /**
     * All fields start empty, not null.
     */
    public String OrgId = ""; //组织id
    public String PlateNo = ""; //车牌号
    public String Owner = ""; //业务员
    public String Phone = ""; //手机号码
}
