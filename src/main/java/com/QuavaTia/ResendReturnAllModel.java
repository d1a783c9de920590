/*
 * Wraps one ResendReturnModel in Item, which is created up front, so Item starts non-null.
 */
package com.QuavaTia;

public class ResendReturnAllModel {
    public ResendReturnModel Item = new ResendReturnModel();
}
