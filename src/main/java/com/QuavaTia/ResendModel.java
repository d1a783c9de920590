/*
 * Resend request by Token and DeviceId; Language and AppId have no defaults here.
 */
package com.QuavaTia;

public class ResendModel {
    public String Token;
    public int DeviceId;
    public String Language;
    public String AppId;
}
