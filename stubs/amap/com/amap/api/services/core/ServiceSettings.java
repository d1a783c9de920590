// Stand-in for AMap's ServiceSettings: records the search SDK's privacy consent, which
// GeocodeSearch requires, as AMap's does.
package com.amap.api.services.core;

import android.content.Context;

public class ServiceSettings {
    private static boolean privacyShown;
    private static boolean privacyAgreed;

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        privacyShown = isContains && isShow;
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        privacyAgreed = isAgree;
    }

    /** Read by GeocodeSearch's constructor. */
    public static boolean isPrivacyAgreed() {
        return privacyShown && privacyAgreed;
    }
}
