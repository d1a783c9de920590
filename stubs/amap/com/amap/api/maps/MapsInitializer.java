// Stand-in for AMap's MapsInitializer: takes the map SDK's privacy consent, which the plain map
// view does not check; it needs no further set-up.
package com.amap.api.maps;

import android.content.Context;

public final class MapsInitializer {
    private MapsInitializer() {
    }

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
    }
}
