/*
 * Paged car query for one OrgId; it defaults to page 1, limit 20, with a null Key.
 */
package com.QuavaTia;

public class CarListForGroupModel {
    public String OrgId;
    public String Key = null;
    public int Page = 1;
    public int limit = 20;
}
