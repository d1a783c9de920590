/*
 * Holds three distinct int codes, 1000 to 1002, as compile-time constants.
 */
package com.RalveTra;

public class HandlerStatus {
    public static final int PLAYER_HISTROY_TRAJECTORY=1000;
    public static final int ADD_ALL_DEVICE_MARKER=1001;
    public static final int AMENDED_SELECT_DEVICE_INFO=1002;

}
