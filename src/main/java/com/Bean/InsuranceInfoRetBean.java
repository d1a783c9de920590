/*
 * Holds the id and payment number returned after an insurance purchase.
 */
package com.Bean;

/**
 * 保险购买信息.
 */
public class InsuranceInfoRetBean {
    public String id;
    public String payNo;
}
