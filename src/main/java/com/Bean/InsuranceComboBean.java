/*
 * Insurance package entry with an id, a period, a price kept as text and a description.
 */
package com.Bean;

/**
 * 保险套餐.
 */
public class InsuranceComboBean {
    public int id;
    public int period;
    public String price;
    public String desc;
}
