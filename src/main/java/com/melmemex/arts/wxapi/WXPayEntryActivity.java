package com.melmemex.arts.wxapi;

import com.melmemex.arts.common.utils.eventbus.EventBus;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * WeChat calls back here after a payment. Posts "pay_success", "pay_err" or "pay_clean" under the
 * tag "payStatus"; the intent handling is WXEntryActivity's.
 */
public class WXPayEntryActivity extends WXEntryActivity {

    @Override
    public void onResp(BaseResp resp) {
        // Other response types post nothing, and WXEntryActivity's login handling is not called
        // here; the screen closes in every case.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String status;
            // ERR_OK gives pay_success, a user cancel gives pay_clean, and any other code gives
            // pay_err.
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
