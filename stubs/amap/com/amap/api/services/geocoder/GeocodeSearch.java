// Stand-in for AMap's GeocodeSearch: reverse geocoding without AMap's servers. The answer is
// built from the query's coordinates alone and delivered on the main looper.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.ServiceSettings;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";
    /** AMap's success code. */
    private static final int CODE_SUCCESS = 1000;

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    /** Like AMap's, it refuses to be built before the search privacy notice was shown and agreed to. */
    public GeocodeSearch(Context context) throws Exception {
        if (!ServiceSettings.isPrivacyAgreed()) {
            throw new Exception("AMap search: privacy not agreed (call ServiceSettings.updatePrivacyShow and updatePrivacyAgree first)");
        }
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRegeocodeSearched(new RegeocodeResult(new RegeocodeAddress(query.getPoint())), CODE_SUCCESS);
                }
            }
        });
    }
}
