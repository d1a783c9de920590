/*
 * Plain public-field record for one vehicle, used as an entry in CarListResultModel.data.
 */
package com.QuavaTia;

public class CarInfoModel {
    public String Id;
    public String Owner;
    public String Phone;
    public String PlateNo;
    public String Brand;
    public String Model;
    public String Remark;
    public String OrgId;
    public String OrgName;
}
