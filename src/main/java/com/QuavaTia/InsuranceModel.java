package com.QuavaTia;

public class InsuranceModel {
    public String ReloXNo; //单号
    public String Labelmodel; //标签型号
    public String Token;
    /**
     * Language and AppId have no defaults here, unlike models that set them at construction.
     * UserId and DeviceID default to 0.
     */
    public String Language;
    public String AppId;
    public int UserId;
    public String imageIn; //图片
    public int DeviceID; //设备id
    public String IMEI; //imei
    public String CarNo; //车牌
    public String FrameNO; //车架号
    public String InsuredMoney; //保险金额
    public String InsuredNumber; //保单号码
    public String InsuredStartTime; //保单起始时间
    public String InsuredEndTime; //保单结束时间
    public String InsuredUserName; //保险人名称
    public String ImageUrl; //图片路径
    public String Remark; //备注
}
