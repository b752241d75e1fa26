/*
 * Second step of account deletion: it shows the account, sends a verification code and submits it.
 * codeNumber and mdDisposable together form a resend guard. A value of 60 with no disposable means
 * idle, 59 means a send is pending, and any value below 60 during the countdown blocks getCode. A
 * successful submit logs out locally and routes to login, and failures are reported by toast.
 */
package com.melmemex.arts.ui.my.unRegister;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.melmemex.arts.AppContext;
import com.melmemex.arts.R;
import com.melmemex.arts.callback.JsonCallback;
import com.melmemex.arts.callback.model.MyResponse;
import com.melmemex.arts.common.ReflexFragmentActivity;
import com.melmemex.arts.common.fragment.ViewHolderFragment;
import com.melmemex.arts.common.ui.ToastUtils;
import com.melmemex.arts.entity.LoginEntity;
import com.melmemex.arts.instance.AccountManage;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class UnRegister2Fragment extends ViewHolderFragment {

    private TextView phoneET;
    private TextView getCodeTV;
    /**
     * Seconds left on the resend countdown; 60 is the idle value, and 59 marks a send in flight.
     */
    private int codeNumber;
    /**
     * Countdown subscription; it is non-null only while the ticker runs.
     */
    private Disposable mdDisposable;
    private EditText codeET;

    public static void show(Context context) {
        Bundle bundle = new Bundle();
        ReflexFragmentActivity.show(context, UnRegister2Fragment.class, bundle);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_unregister2;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        addOnClickById(R.id.getCodeTV);
        addOnClickById(R.id.submitTV);
        phoneET = (TextView) findView(R.id.phoneET);
        getCodeTV = findTextView(R.id.getCodeTV);
        codeET = findEditText(R.id.codeET);
        // Starts idle so the first tap on getCodeTV is allowed.
        codeNumber = 60;

        canBack();
        setTitle("注销账号");
    }

    @Override
    protected void initData() {
        // The field shows the account that getCode sends to; the code request reads the account
        // again rather than this field.
        phoneET.setText(AccountManage.getInstance().getUserInfo().getAccount());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.getCodeTV:
                getCode(AccountManage.getInstance().getUserInfo().getAccount());
                break;

            case R.id.submitTV:
                // Rejects a blank or whitespace-only code before any request is made.
                if (TextUtils.isEmpty(codeET.getText().toString().trim())) {
                    ToastUtils.showShort("请输入验证码");
                    return;
                }
                unRegister(codeET.getText().toString());
                break;
        }
    }

    /**
     * 提交注销用户
     */
    private void unRegister(String code) {
        // Sends the user id and the entered code as a JSON body.
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("id",AccountManage.getInstance().getUserInfo().getId());
        paramsMap.put("code", code);

        OkGo.<MyResponse<LoginEntity>>post("https://www.arts-shop.example/api/system/app/xfg/user/unRegister")
                .upJson(new JSONObject(paramsMap))
                .execute(new JsonCallback<MyResponse<LoginEntity>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<LoginEntity>> response) {
                        super.onSuccess(response);
                        // On success the local session is cleared before routing to login; a
                        // refusal, such as a wrong code, shows the server's message.
                        if (response.body().getCode() == 200) {
                            AccountManage.getInstance().logout();
                            AppContext.getInstance().goLogin();
                        } else {
                            ToastUtils.showShort(response.body().getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<MyResponse<LoginEntity>> response) {
                        super.onError(response);
                        // Network or parse failures show the exception message; the user stays on
                        // this screen and can submit again.
                        ToastUtils.showShort("" + response.getException().getMessage());
                    }
                });
    }

    /**
     * HTTP获取验证码
     */
    private void getCode(String phone) {
        // Blocks a resend while the send is pending or the countdown runs.
        if (codeNumber < 60 || mdDisposable != null) {
            return;
        }
        // Setting 59 before the request blocks double taps while it is in flight.
        codeNumber = 59;

        OkGo.<MyResponse<Object>>get("https://www.arts-shop.example/api/system/mobile_code_send/sendCode")
                .params("mobile", phone)
                .params("type", "unregister")
                .execute(new JsonCallback<MyResponse<Object>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<Object>> response) {
                        super.onSuccess(response);
                        ToastUtils.showShort(response.body().getMsg());
                        // Returns to 60 just before the ticker starts; from here the non-null
                        // mdDisposable keeps getCode blocked until the countdown ends.
                        codeNumber = 60;
                        mdDisposable = Flowable.interval(1, TimeUnit.SECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(l -> {
                                    // Trace: successive ticks take codeNumber from 60 to 59 and on
                                    // down to 0 after 60 seconds. The 61st tick resets it to 60,
                                    // restores the label and disposes the ticker, which reopens
                                    // getCode.
                                    if (codeNumber <= 0) {
                                        codeNumber = 60;
                                        getCodeTV.setText("获取验证码");
                                        mdDisposable.dispose();
                                        mdDisposable = null;
                                    } else {
                                        codeNumber--;
                                        getCodeTV.setText(codeNumber + "秒后重试");
                                    }
                                });
                    }

                    @Override
                    public void onError(Response<MyResponse<Object>> response) {
                        super.onError(response);
                        // A failed send resets to idle, so the user can ask again at once.
                        codeNumber = 60;
                        ToastUtils.showShort("" + response.getException().getMessage());
                    }

                    @Override
                    public boolean isToken() {
                        return false;
                    }
                });
    }

}
