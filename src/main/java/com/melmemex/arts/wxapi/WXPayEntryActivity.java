package com.melmemex.arts.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melmemex.arts.common.utils.eventbus.EventBus;
import com.melmemex.arts.utils.WXUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * WeChat calls back here after a payment. Posts "pay_success", "pay_err" or "pay_clean" under the
 * tag "payStatus".
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXUtils.getInstance().getApi().handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        WXUtils.getInstance().getApi().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String status;
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                status = "pay_success";
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                status = "pay_clean";
            } else {
                status = "pay_err";
            }
            EventBus.getDefault().post(status, "payStatus");
        }
        finish();
    }
}
