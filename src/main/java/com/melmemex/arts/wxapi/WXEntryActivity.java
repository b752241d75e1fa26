package com.melmemex.arts.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melmemex.arts.common.utils.eventbus.EventBus;
import com.melmemex.arts.utils.WXUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * WeChat calls back here after a login (and share) request. A granted login posts its auth code
 * under the tags "weixinLogin" and "loginStart" (the settings' WeChat binding reads it there).
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent hands the WeChat result to onReq or onResp on this activity.
        WXUtils.getInstance().getApi().handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest callback when the activity is reused.
        setIntent(intent);
        WXUtils.getInstance().getApi().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests from WeChat are not handled; the screen just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only a granted login posts. A denied or cancelled login, or any other response type such
        // as a share, only closes the screen.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            // The same code is posted under both tags so that subscribers to either receive it.
            EventBus.getDefault().post(((SendAuth.Resp) resp).code, "weixinLogin");
            EventBus.getDefault().post(((SendAuth.Resp) resp).code, "loginStart");
        }
        finish();
    }
}
