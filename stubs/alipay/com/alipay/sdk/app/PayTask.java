// Stand-in for the Alipay SDK: com.alipay.sdk.app.PayTask. Billing stand-in: no Alipay
// app or server is present, so every payment answers unpaid (resultStatus 6001).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    /** Answers the result map of an unfinished payment; showLoading has no flow to cover here. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        return result;
    }
}
