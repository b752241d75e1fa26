package com.melmemex.arts.push;

import android.content.Context;

import com.melmemex.arts.common.utils.log.KLog;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.PushAgent;
import com.umeng.message.api.UPushRegisterCallback;
import com.umeng.socialize.PlatformConfig;

/**
 * Umeng push and share set-up. The keys come from the system properties umeng.appkey,
 * umeng.channel, umeng.message.secret, wx.appid and wx.secret (empty when unset).
 */
public class PushHelper {

    /** Registers the device for push (after login / privacy consent). */
    public static void init(Context context) {
        // The outcome is only logged; the device token is not kept here.
        PushAgent.getInstance(context).register(new UPushRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                KLog.d("push register ok: " + deviceToken);
            }

            @Override
            public void onFailure(String errCode, String errDesc) {
                KLog.e("push register failed: " + errCode + " " + errDesc);
            }
        });
    }

    /** Initialises the Umeng SDK and the WeChat share/login platform. */
    public static void initFenXiang(Context context) {
        // A missing property becomes an empty string, so the SDK gets an empty key instead of this
        // call failing.
        UMConfigure.init(context, System.getProperty("umeng.appkey", ""), System.getProperty("umeng.channel", ""),
                UMConfigure.DEVICE_TYPE_PHONE, System.getProperty("umeng.message.secret", ""));
        PlatformConfig.setWeixin(System.getProperty("wx.appid", ""), System.getProperty("wx.secret", ""));
    }
}
