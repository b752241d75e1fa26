package com.melmemex.arts.utils.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * Alipay app payment: runs PayTask off the main thread and reports the result on the main thread.
 */
public class AliPay {

    public interface AliPayListener {
        /**
         * @param code Alipay's resultStatus ("9000" paid)
         * @param msg  its memo
         */
        void onPayListener(String code, String msg);
    }

    public static void payV2(Activity activity, String orderInfo, AliPayListener listener) {
        // PayTask.payV2 blocks until the Alipay flow ends, so it runs on its own thread.
        new Thread(() -> {
            Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
            String code = result.get("resultStatus");
            String msg = result.get("memo");
            // The listener is always called on the main thread; code or msg is null when the
            // result map lacks that key.
            new Handler(Looper.getMainLooper()).post(() -> listener.onPayListener(code, msg));
        }).start();
    }
}
