/*
 * Registers a new account with a phone number and an SMS verification code, then logs the user
 * straight in. Taps are routed through onClick. The code button calls getCode, which runs a
 * one-second countdown on the main thread. The submit button calls submit, which checks the input
 * locally and posts the registration. When that succeeds it calls login, which stores the token
 * and user data in AccountManage and starts push. It then requests the invite QR image in the
 * background and chooses the next screen from a first-launch flag kept in MMKV.
 */
package com.melmemex.arts.ui.login;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.melmemex.arts.MainActivity;
import com.melmemex.arts.R;
import com.melmemex.arts.callback.JsonCallback;
import com.melmemex.arts.callback.model.MyResponse;
import com.melmemex.arts.common.ReflexFragmentActivity;
import com.melmemex.arts.common.fragment.ViewHolderFragment;
import com.melmemex.arts.common.ui.ToastUtils;
import com.melmemex.arts.common.utils.ImageLoader;
import com.melmemex.arts.entity.LoginEntity;
import com.melmemex.arts.entity.XfgUserEntity;
import com.melmemex.arts.instance.AccountManage;
import com.melmemex.arts.push.PushHelper;
import com.melmemex.arts.ui.html.BrowserFragment;
import com.tencent.mmkv.MMKV;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class RegisterFragment extends ViewHolderFragment {

    /**
     * Bound from the layout in initView, so they are null until initView has run.
     */
    private EditText phoneET, codeET, invitationET;
    private TextView getCodeTV;
    private AppCompatImageView topImageV;
    /**
     * Non-null only while a countdown is running. It is set when the code request succeeds and
     * cleared by the last tick, so getCode treats a non-null value as busy.
     */
    private Disposable mdDisposable;
    /**
     * Serves as both the countdown value and the busy marker. 60 means idle, and any lower value
     * means a request or countdown is in progress.
     */
    private int codeNumber;//发送验证码定时器
    /**
     * Starts false and is flipped by the agreement icon. submit refuses to send while it is false.
     */
    private boolean agree;//协议勾选

    public static void show(Context context) {
        ReflexFragmentActivity.show(context, RegisterFragment.class, new Bundle());
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_register;
    }

    @Override
    protected boolean isNavigationBar() {
        return false;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // These ids are all handled by the switch in onClick.
        addOnClickById(R.id.getCodeTV);
        addOnClickById(R.id.agreementTV);
        addOnClickById(R.id.agreementIV);
        addOnClickById(R.id.submitTV);
        addOnClickById(R.id.goBackAIV);
        addOnClickById(R.id.zhuceTV);
        phoneET = findEditText(R.id.phoneET);
        codeET = findEditText(R.id.codeET);
        invitationET = findEditText(R.id.invitationET);
        getCodeTV = findTextView(R.id.getCodeTV);
        topImageV = findView(R.id.topImageV);
        mHolder.getConvertView().setBackgroundColor(ContextCompat.getColor(mActivity,R.color.white));
    }

    @Override
    protected void initData() {
        // getCode only proceeds when this is at least 60, so setting 60 here leaves the code
        // button usable.
        codeNumber = 60;
        ImageLoader.loadImageSize(getImageLoader(), topImageV, R.mipmap.login_top_bg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.goBackAIV:
                //返回
                finish();
                break;
            case R.id.agreementIV:
                //选择协议按钮
                agree = !agree;
                // The icon's selected state mirrors agree, so the checkbox look always matches the
                // flag.
                findView(R.id.agreementIV).setSelected(agree);
                break;
            case R.id.zhuceTV:
                //隐私协议
                BrowserFragment.show(mActivity, "隐私协议", "message.html?id=privacy_agree&type=8");
                break;
            case R.id.agreementTV:
                //注册协议
                BrowserFragment.show(mActivity, "注册协议", "message.html?id=register_privacy&type=4");
                break;
            case R.id.getCodeTV:
                //获取验证码
                String getPhone = phoneET.getText().toString().trim();
                // Only the trimmed length is checked, so any 11 characters pass, including ones
                // that are not digits.
                if (TextUtils.isEmpty(getPhone) || getPhone.length() != 11) {
                    ToastUtils.showShort("请正确输入手机号");
                    return;
                }
                getCode(getPhone);
                break;
            case R.id.submitTV:
                //完成
                String phone = phoneET.getText().toString().trim();
                String code = codeET.getText().toString().trim();
                String invitationNumber = invitationET.getText().toString().trim();
                // All validation is done in submit, so empty fields still reach it.
                submit(phone, code, invitationNumber);
                break;
        }
    }

    /**
     * 提交注册
     */
    private void submit(String phone, String code, String invitationNumber) {
        if (TextUtils.isEmpty(phone) || phone.length() != 11) {
            ToastUtils.showShort("请正确输入手机号");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showShort("请输入验证码");
            return;
        }
        // The agreement is checked last, so a bad phone number or an empty code is reported first.
        if (!agree) {
            ToastUtils.showShort("请同意隐私政策");
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("account", phone);
        map.put("code", code);
        // The invite code is optional and is sent even when it is an empty string.
        map.put("inviteCode", invitationNumber);
        OkGo.<MyResponse<XfgUserEntity>>post("https://www.arts-service.example/api/auth/appRegister")
                .upJson(new JSONObject(map))
                .execute(new JsonCallback<MyResponse<XfgUserEntity>>() {

                    @Override
                    public void onSuccess(Response<MyResponse<XfgUserEntity>> response) {
                        super.onSuccess(response);
                        ToastUtils.showShort("注册成功");
                        // Logs in with the same phone and code that were just registered, with no
                        // second code request.
                        login(phone, code);
                    }

                    @Override
                    public boolean isToken() {
                        return false;
                    }

                    @Override
                    public void onError(Response<MyResponse<XfgUserEntity>> response) {
                        super.onError(response);
                        ToastUtils.showShort("" + response.getException().getMessage());
                    }
                });
    }


    private void login(String phone, String code) {
        Map<String, Object> map = new HashMap<>();
        map.put("account", phone);
        map.put("code", code);
        OkGo.<MyResponse<LoginEntity>>post("https://www.arts-service.example/api/auth/appLogin")
                .upJson(new JSONObject(map))
                .execute(new JsonCallback<MyResponse<LoginEntity>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<LoginEntity>> response) {
                        super.onSuccess(response);
                        // The token and user info must be stored before the QR request below,
                        // because that request reads the user id back from AccountManage.
                        AccountManage.getInstance().setAuthorization(response.body().getData().getAccess_token());
                        AccountManage.getInstance().setUserInfo(response.body().getData().getUser_info());
                        // submit only sends when agree is true, so this always stores the string
                        // "true".
                        AccountManage.getInstance().saveUserAgreement(agree + "");
                        PushHelper.init(mActivity);
                        // This runs without being awaited. The navigation below goes ahead at
                        // once, and the image is saved whenever the response comes back.
                        OkGo.<MyResponse<String>>get("https://www.arts-service.example/api/system/app/xfg/user/getUserQrCode")
                                .params("userId", AccountManage.getInstance().getUserInfo().getId())
                                .execute(new JsonCallback<MyResponse<String>>() {
                                    @Override
                                    public void onSuccess(Response<MyResponse<String>> response) {
                                        super.onSuccess(response);
                                        AccountManage.getInstance().setInviteUserImage(response.body().getData());

                                    }

                                    @Override
                                    public String getFormat() {
                                        // Overrides JsonCallback's getFormat for this request
                                        // only.
                                        return "yyyy-MM-dd hh:mm:ss";
                                    }
                                });

                        // The flag defaults to true when the key is absent, so only the first
                        // successful login on this install takes this branch. The flag is cleared
                        // before navigating, so later logins go to the main screen.
                        if (MMKV.defaultMMKV().getBoolean("SystemFirstUserInfoApp", true)) {
                            //-------第一次登陆注册
                            MMKV.defaultMMKV().putBoolean("SystemFirstUserInfoApp", false);
                            // Unlike the else branch, this does not finish the fragment, so it
                            // stays in the back stack behind the profile screen.
                            UpdataUserInfoFragment.show(mActivity);
                        } else {
                            //已经注册好的直接进入主页
                            MainActivity.show(mActivity);
                            finish();
                        }
                    }

                    @Override
                    public boolean isToken() {
                        return false;
                    }

                    @Override
                    public void onError(Response<MyResponse<LoginEntity>> response) {
                        super.onError(response);
                        ToastUtils.showShort("" + response.getException().getMessage());
                    }
                });
    }

    private void getCode(String phone) {
        // This guard rejects taps while a request is in flight (the value is 59) and while the
        // countdown runs (the timer is non-null).
        if (codeNumber < 60 || mdDisposable != null) {
            return;
        }
        // Marks the request as in flight, so that repeated taps before the server answers send
        // nothing.
        codeNumber = 59;
        OkGo.<MyResponse<Object>>get("https://www.arts-service.example/api/system/mobile_code_send/sendCode")
                .params("mobile", phone)
                .params("type", "code")
                .execute(new JsonCallback<MyResponse<Object>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<Object>> response) {
                        super.onSuccess(response);
                        ToastUtils.showShort(response.body().getMsg());
                        // Resets to 60 so that the first tick decrements to 59 and shows it.
                        codeNumber = 60;
                        // The first tick fires one second after subscribing. observeOn moves each
                        // tick to the main thread, so the text can be set on the view.
                        mdDisposable = Flowable.interval(1, TimeUnit.SECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(aLong -> {
                                    //定时器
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
                    public boolean isToken() {
                        return false;
                    }

                    @Override
                    public void onError(Response<MyResponse<Object>> response) {
                        super.onError(response);
                        // Restores the idle value without starting a timer, so the user can
                        // request a code again at once.
                        codeNumber = 60;
                        ToastUtils.showShort("" + response.getException().getMessage());
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the interval so that no further tick runs its callback after the fragment is
        // destroyed.
        if (mdDisposable != null) {
            mdDisposable.dispose();
        }
    }

}
