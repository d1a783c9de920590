/*
 * Serializable holder for an insurance policy: policy and vehicle identifiers, holder contact
 * data, price, status, payment state, and effective and expiry times as longs. Because it is
 * Serializable it can go into an Intent or Bundle whole, so any field added later must itself be
 * serializable.
 */
package com.Bean;

import java.io.Serializable;

public class InsuranceInfoBean implements Serializable {
    public String insuranceNo;
    public String imei;
    public String purchaseAmount;
    public float price;
    public int status;
    public String plateNo;
    public String carType;
    public long effectiveTime;
    public long expireTime;
    public int period;
    public String frameNo;
    public String name;
    public String phone;
    public String address;
    public String idcard;
    public int payState;
    public String driveArea;
    public String brands;
    public String motorNo;

}
