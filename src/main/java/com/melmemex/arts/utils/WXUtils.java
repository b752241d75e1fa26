package com.melmemex.arts.utils;

import com.melmemex.arts.AppContext;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Holds the WeChat open SDK api, registered with the app id from the system property wx.appid.
 */
public class WXUtils {

    private static WXUtils instance;

    private final IWXAPI mApi;

    /**
     * The property is read once, at the first getInstance; setting wx.appid later does not change
     * the api already registered.
     */
    private WXUtils() {
        String appId = System.getProperty("wx.appid", "");
        mApi = WXAPIFactory.createWXAPI(AppContext.context(), appId, true);
        mApi.registerApp(appId);
    }

    /**
     * synchronized so that concurrent first calls create and register only one api.
     */
    public static synchronized WXUtils getInstance() {
        if (instance == null) {
            instance = new WXUtils();
        }
        return instance;
    }

    public IWXAPI getApi() {
        return mApi;
    }
}
