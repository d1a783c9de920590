/*
 * Carries the logo URL returned by the server.
 */
package com.Bean;

/**
 * 服务器接口返回的logo的地址.
 */
public class LogoBean {
    public String url;
}
