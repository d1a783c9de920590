/*
 * Sub-user list response; Status defaults to 0 and Result starts null.
 */
package com.QuavaTia;

import java.util.List;

public class ReturnSubUsersModel {
    public int Status = 0;
    public List<SubUsersModel> Result;
}
