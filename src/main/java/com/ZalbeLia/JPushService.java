/*
 * Extends JPush's JCommonService with no overrides, so it runs inherited behaviour unchanged.
 */
package com.ZalbeLia;

import cn.jpush.android.service.JCommonService;

public class JPushService extends JCommonService {
}
