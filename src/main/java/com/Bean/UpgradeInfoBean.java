/*
 * Update-check result made of a download URL and a version string.
 */
package com.Bean;

/**
 * 检查更新的返回体.
 */
public class UpgradeInfoBean {
    public String url;
    public String version;
}
