// Stand-in for the Alipay SDK's PayTask: a billing service, so it always answers unpaid (user cancelled) unless a test sets a result.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static Map<String, String> sTestResult;

    public PayTask(Activity activity) {
    }

    /** Test hook: the answer of payV2; null restores the unpaid answer. */
    public static void setTestResult(Map<String, String> result) {
        sTestResult = result;
    }

    /**
     * Ignores orderInfo, unlike Alipay, which pays that order.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        if (sTestResult != null) {
            return new HashMap<>(sTestResult);
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("memo", "cancelled");
        result.put("result", "");
        return result;
    }
}
