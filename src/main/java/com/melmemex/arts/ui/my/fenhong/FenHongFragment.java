/*
 * Shows the user's bonus balance and withdraws a chosen amount of 1, 3 or 10 yuan. initData posts
 * type 1 to gainBonusNum and puts the returned string into allNumberTV. Tapping an amount button
 * sets money and its label. submit first checks that an amount is chosen, then whether the account
 * has a thirdKey. Without one, a dialog starts a WeChat login through UMShareAPI, and
 * updateUserInfo saves the returned uid on the server and in AccountManage before tixian runs. The
 * money field is the state shared between the click handling and tixian.
 */
package com.melmemex.arts.ui.my.fenhong;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.PutRequest;
import com.melmemex.arts.R;
import com.melmemex.arts.callback.JsonCallback;
import com.melmemex.arts.callback.model.MyResponse;
import com.melmemex.arts.common.ReflexFragmentActivity;
import com.melmemex.arts.common.fragment.ViewHolderFragment;
import com.melmemex.arts.common.ui.ToastUtils;
import com.melmemex.arts.entity.XfgUserEntity;
import com.melmemex.arts.instance.AccountManage;
import com.melmemex.arts.ui.my.fenhong.info.FenHongInfoFragment;
import com.prisavia.qysjui.qysjdialog.QYSJDialog.QYSJDialog;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * description: 分红
 */
public class FenHongFragment extends ViewHolderFragment {


    /**
     * Holds the gainBonusNum (type 1) data string exactly as the server returns it, with no
     * formatting.
     */
    private TextView allNumberTV;

    private TextView moneyTV;
    /**
     * Withdrawal amount in yuan. It stays 0 until an amount button is tapped, and 0 blocks submit.
     * tixian sends it unchanged as "amount".
     */
    private double money;

    /**
     * Opens this fragment inside ReflexFragmentActivity with an empty Bundle, since the screen
     * reads no arguments.
     */
    public static void show(Context context) {
        ReflexFragmentActivity.show(context, FenHongFragment.class, new Bundle());
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_fenhong;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        canBack();
        setTitle("我的分红");
        setHeaderTopLLBackground(ContextCompat.getColor(mActivity, R.color.color_C82A3A));
        setRightTitle("查看明细");

        allNumberTV = findView(R.id.allNumberTV);
        moneyTV = findView(R.id.moneyTV);


        // Registers only these four ids here. Each tap lands in onClick, where each amount button
        // sets money and submitTV starts the withdrawal checks.
        addOnClickById(R.id.on1TV);
        addOnClickById(R.id.on3TV);
        addOnClickById(R.id.on10TV);
        addOnClickById(R.id.submitTV);
    }

    @Override
    protected void initData() {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", AccountManage.getInstance().getUserInfo().getId());
        params.put("type", 1);
        // The body is {"userId": id, "type": 1}. FenHongInfoFragment calls the same endpoint with
        // type 1 for its allNumberTV and type 2 for allEndNumberTV.
        PostRequest<MyResponse<String>> postRequest = OkGo.<MyResponse<String>>post("https://www.app-service.example/api/system/app/xfgUserBonus/gainBonusNum").upJson(new JSONObject(params));
        postRequest.execute(new JsonCallback<MyResponse<String>>() {
            @Override
            public void onSuccess(Response<MyResponse<String>> response) {
                super.onSuccess(response);
                hideWaitDialog();
                if (response.body().getCode() == 200) {
                    // A non-200 code leaves the balance text as the layout set it and only shows
                    // the server message.
                    allNumberTV.setText(response.body().getData());
                } else {
                    ToastUtils.showShort(response.body().getMsg());
                }
            }

            @Override
            public void onError(Response<MyResponse<String>> response) {
                super.onError(response);
                hideWaitDialog();
                // Concatenating "" means a null exception message is shown as the text "null"
                // rather than passing null to showShort.
                ToastUtils.showShort(response.getException().getMessage() + "");
            }


            @Override
            public String getFormat() {
                return "yyyy-MM-dd HH:mm:ss";
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Opens the detail screen; this is the only case that does not touch money.
            case R.id.navRightTV:
                FenHongInfoFragment.show(mActivity);
                break;
            case R.id.on1TV:
                // The amount buttons overwrite money, so the last tap wins and the label always
                // matches the value that will be sent.
                money = 1;
                moneyTV.setText("1元");
                break;
            case R.id.on3TV:
                money = 3;
                moneyTV.setText("3元");
                break;
            case R.id.on10TV:
                money = 10;
                moneyTV.setText("10元");
                break;
            case R.id.submitTV:
                // money is only ever set to 1, 3 or 10, so 0 here means no amount has been picked
                // yet.
                if (money == 0) {
                    ToastUtils.showShort("请选择体现金额");
                    return;
                }
                submit();
                break;
        }
    }

    private void submit() {
        // Only a null thirdKey counts as unbound; any other value goes straight to tixian without
        // binding.
        if (AccountManage.getInstance().getUserInfo().getThirdKey() == null) {
            new QYSJDialog.QYSJDialogBuilder(mActivity)
                    .setBottomButtonClickListener(new QYSJDialog.QYSJDialogBuilder.BottomButtonClickListener() {
                        @Override
                        public void onLeftClick(QYSJDialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onRightClick(QYSJDialog dialog) {
                            // The "去绑定" button asks UMShareAPI for the WeChat profile; the result
                            // arrives later in the UMAuthListener callbacks.
                            UMShareAPI umShareAPI = UMShareAPI.get(mActivity);
                            umShareAPI.getPlatformInfo(mActivity, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
                                @Override
                                public void onStart(SHARE_MEDIA share_media) {

                                }

                                @Override
                                public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {

                                    // The "uid" entry of the platform info map becomes thirdKey.
                                    // onStart, onError and onCancel are empty, so a failed or
                                    // cancelled login just leaves the account unbound with no
                                    // message.
                                    updateUserInfo(map.get("uid"));
                                }

                                @Override
                                public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

                                }

                                @Override
                                public void onCancel(SHARE_MEDIA share_media, int i) {

                                }
                            });
                            // The dialog closes as soon as the login request starts, not when it
                            // finishes.
                            dialog.dismiss();
                        }
                    })
                    .setContent("请先绑定微信")
                    .setContentParams(16f
                            , ContextCompat.getColor(mActivity, R.color.color_101010))
                    .setTitle("提示")
                    .setTitleParams(16f,
                            ContextCompat.getColor(mActivity, R.color.color_101010),
                            Gravity.CENTER,
                            null)
                    .setButtonParams("取消"
                            , "去绑定"
                            , 16f
                            , ContextCompat.getColor(mActivity, R.color.color_7AA6FF))
                    .build().show();
        } else {
            tixian();
        }
    }

    /**
     * Sends a PUT with {"id": userId, "thirdKey": uid}. On code 200 it stores uid in the cached
     * user and calls tixian, so binding and the first withdrawal complete from one tap. The server
     * message is toasted whatever the code.
     */
    private void updateUserInfo(String uid) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", AccountManage.getInstance().getUserInfo().getId());
        params.put("thirdKey", uid);
        PutRequest<MyResponse<String>> postRequest = OkGo.<MyResponse<String>>put("https://www.app-service.example/api/system/app/xfg/user").upJson(new JSONObject(params));
        postRequest.execute(new JsonCallback<MyResponse<String>>() {
            @Override
            public void onSuccess(Response<MyResponse<String>> response) {
                super.onSuccess(response);
                ToastUtils.showShort(response.body().getMsg());
                if (response.body().getCode() == 200) {
                    AccountManage.getInstance().getUserInfoData();
                    // tixian reads thirdKey from AccountManage, so the new uid is stored there first.
                    XfgUserEntity user = AccountManage.getInstance().getUserInfo();
                    user.setThirdKey(uid);
                    AccountManage.getInstance().setUserInfo(user);
                    tixian();
                }
            }

            @Override
            public void onError(Response<MyResponse<String>> response) {
                super.onError(response);
                ToastUtils.showShort(response.getException().getMessage() + "");
            }


            @Override
            public String getFormat() {
                return "yyyy-MM-dd HH:mm:ss";
            }
        });
    }

    /**
     * Posts userId, amount (money) and openId (the cached thirdKey). After tapping 3元 the amount
     * is the double 3. On code 200 it asks AccountManage to reload the user and opens the detail
     * screen.
     */
    private void tixian() {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", AccountManage.getInstance().getUserInfo().getId());
        params.put("amount", money);
        params.put("openId", AccountManage.getInstance().getUserInfo().getThirdKey());
        PostRequest<MyResponse<String>> postRequest = OkGo.<MyResponse<String>>post("https://www.app-service.example/api/system/app/xfgUserBonus/withdrawDeposit").upJson(new JSONObject(params));
        postRequest.execute(new JsonCallback<MyResponse<String>>() {
            @Override
            public void onSuccess(Response<MyResponse<String>> response) {
                super.onSuccess(response);
                hideWaitDialog();
                if (response.body().getCode() == 200) {
                    AccountManage.getInstance().getUserInfoData();
                    FenHongInfoFragment.show(mActivity);
                }

                // Sits outside the if, so the server message is shown after both successful and
                // rejected withdrawals.
                ToastUtils.showShort(response.body().getMsg());
            }

            @Override
            public void onError(Response<MyResponse<String>> response) {
                super.onError(response);
                hideWaitDialog();
                ToastUtils.showShort(response.getException().getMessage() + "");
            }

            @Override
            public String getFormat() {
                return "yyyy-MM-dd HH:mm:ss";
            }
        });
    }
}
