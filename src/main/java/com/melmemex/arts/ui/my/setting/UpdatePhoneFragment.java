/*
 * Lets a signed-in user change their phone number: codeTV requests an SMS code for the entered
 * number and starts a 60-second countdown, and submitTV posts number, code and user id, then logs
 * out and restarts on success. codeNumber and mdDisposable together gate the code button: 60 with
 * no timer means idle, 59 means a request is in flight, and a non-null disposable means the
 * countdown is running.
 */
package com.melmemex.arts.ui.my.setting;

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
import com.melmemex.arts.instance.AccountManage;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * describe：更换手机号
 */
public class UpdatePhoneFragment extends ViewHolderFragment {

    private EditText phoneET,codeET;
    private TextView codeTV;
    /**
     * Countdown value shown on codeTV; it also marks idle, since getCode only proceeds while it is
     * at least 60.
     */
    private int codeNumber;
    /**
     * Holds the countdown subscription; non-null while the timer runs and set back to null when it
     * finishes.
     */
    private Disposable mdDisposable;

    public static void show(Context c) {
        Bundle b = new Bundle();
        ReflexFragmentActivity.show(c, UpdatePhoneFragment.class, b);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_update_phone;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        addOnClickById(R.id.submitTV);
        addOnClickById(R.id.codeTV);
        phoneET = (EditText) findView(R.id.phoneET);
        codeET = (EditText) findView(R.id.codeET);
        codeTV = (TextView) findView(R.id.codeTV);
        canBack();
        setTitle("更换手机号");
    }

    @Override
    protected void initData() {
        // Starting at 60 puts the code button in the idle state getCode expects.
        codeNumber = 60;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.codeTV:
                String codePhone = phoneET.getText().toString().trim();
                // Only emptiness and a length of 11 are checked, not that the characters are
                // digits.
                if(TextUtils.isEmpty(codePhone)||codePhone.length()!=11){
                    ToastUtils.showShort("请正确输入手机号");
                    return;
                }
                getCode(codePhone);
                break;
            case R.id.submitTV:
                submit(phoneET.getText().toString().trim(),codeET.getText().toString().trim());
                break;
            default:
                break;
        }
    }

    /**
     * Repeats the length check, requires a non-empty code, and posts account, code and id; the
     * server msg is always shown, and on 200 the user is logged out before the app restarts.
     */
    private void submit(String phone,String code) {
        if(TextUtils.isEmpty(phone)||phone.length()!=11){
            ToastUtils.showShort("请正确输入手机号");
            return;
        }
        if(TextUtils.isEmpty(code)){
            ToastUtils.showShort("请输入验证码");
            return;
        }
        Map<String,Object> map = new HashMap<>();
        map.put("account",phone);
        map.put("code",code);
        map.put("id",AccountManage.getInstance().getUserInfo().getId());
        OkGo.<MyResponse<String>>post("https://www.api-host.example/api/system/app/xfg/user/upMobile")
                .upJson(new JSONObject(map))
                .execute(new JsonCallback<MyResponse<String>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<String>> response) {
                        super.onSuccess(response);
                        ToastUtils.showShort(response.body().getMsg());
                        if(response.body().getCode()==200){
                            //成功，重新登录
                            AccountManage.getInstance().logout();
                            AppContext.getInstance().restart();
                        }
                    }

                    @Override
                    public void onError(Response<MyResponse<String>> response) {
                        super.onError(response);
                        ToastUtils.showShort(""+response.getException().getMessage());
                    }
                });
    }


    /**
     * 获取验证码
     */
    private void getCode(String phoneNumber) {
        // Ignores taps while a request is pending (codeNumber 59) or while the countdown is
        // running (mdDisposable set).
        if (codeNumber < 60 || mdDisposable != null) {
            return;
        }
        // Dropping below 60 before the request marks it in flight, so a second tap before the
        // response stops at the guard above.
        codeNumber = 59;
        OkGo.<MyResponse<Object>>get("https://www.api-host.example/api/system/mobile_code_send/sendCode")
                .params("mobile", phoneNumber)
                .params("type","upmobile")
                .execute(new JsonCallback<MyResponse<Object>>() {

                    @Override
                    public void onSuccess(Response<MyResponse<Object>> response) {
                        super.onSuccess(response);
                        ToastUtils.showShort(response.body().getMsg());
                        // Countdown trace: the value is reset to 60, the first tick one second
                        // later shows 59, the 60th tick shows 0, and the 61st tick restores the
                        // label, resets to 60 and disposes.
                        codeNumber = 60;
                        // observeOn moves each tick to the main thread because the handler updates
                        // codeTV.
                        mdDisposable = Flowable.interval(1, TimeUnit.SECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(aLong -> {
                                    if (codeNumber <= 0) {
                                        codeNumber = 60;
                                        codeTV.setText("获取验证码");
                                        // Disposing and nulling here reopens the guard in getCode
                                        // for the next request.
                                        mdDisposable.dispose();
                                        mdDisposable = null;
                                        return;
                                    }
                                    codeNumber = codeNumber - 1;
                                    codeTV.setText("" + codeNumber + "秒后重试");
                                });
                    }

                    @Override
                    public boolean isToken() {
                        // Returns false for JsonCallback's isToken hook on this request, unlike
                        // the other calls in these screens.
                        return false;
                    }

                    @Override
                    public void onError(Response<MyResponse<Object>> response) {
                        super.onError(response);
                        // Resetting to 60 after a failed send reopens the guard so the user can
                        // try again at once.
                        codeNumber = 60;
                        ToastUtils.showShort("" + response.getException().getMessage());
                    }
                });
    }
}
