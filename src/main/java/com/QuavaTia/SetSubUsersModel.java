/*
 * Empty class with no fields, so its instances carry no data.
 */
package com.QuavaTia;

public class SetSubUsersModel {
}
