/*
 * Holds WeChat Pay parameters: app, partner and prepay ids, signature, nonce, timestamp and URL.
 */
package com.Bean;

/**
 * 微信支付回调的信息
 */
public class PayBean {
    public String appid;
    public String partnerid;
    public String prepayid;
    public String url;
    public String sign;
    public String noncestr;
    public String timestamp;
}
