/*
 * One sub-user organisation entry with its ParentId, Level and Seq.
 */
package com.QuavaTia;

public class SubUsersModel {
    public String Id;
    public String ParentId;
    public int Level;
    public String OrgName;
    public int Seq;
    public String Remark;
}
