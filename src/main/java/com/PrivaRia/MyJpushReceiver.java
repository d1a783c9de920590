/*
 * Subclasses the JPush message receiver without overriding anything, so every callback keeps its
 * inherited behaviour.
 */
package com.PrivaRia;

import cn.jpush.android.service.JPushMessageReceiver;

public class MyJpushReceiver extends JPushMessageReceiver {
}
