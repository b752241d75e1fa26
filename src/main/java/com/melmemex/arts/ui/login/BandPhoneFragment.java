/*
 * Binds a phone number to a third-party account identified by openId, then logs in with that
 * account. Requesting an SMS code starts a 60-second countdown on the code button. submit checks
 * the phone, the code and the agreement toggle before calling the bind endpoint. On success,
 * WXlogin trades the openId for an access token and user info and stores them in AccountManage. It
 * then requests the user's QR code in the background and routes to the profile screen on first use
 * or to the main screen otherwise. codeNumber and mdDisposable together gate repeated code
 * requests.
 */
package com.melmemex.arts.ui.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.melmemex.arts.MainActivity;
import com.melmemex.arts.R;
import com.melmemex.arts.callback.JsonCallback;
import com.melmemex.arts.callback.model.MyResponse;
import com.melmemex.arts.callback.utils.Convert;
import com.melmemex.arts.common.ReflexFragmentActivity;
import com.melmemex.arts.common.fragment.ViewHolderFragment;
import com.melmemex.arts.common.ui.ToastUtils;
import com.melmemex.arts.entity.XfgUserEntity;
import com.melmemex.arts.instance.AccountManage;
import com.tencent.mmkv.MMKV;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 绑定手机号
 */
public class BandPhoneFragment extends ViewHolderFragment {
    /**
     * Both values come from the launch arguments and are sent to the bind call. openId is also the
     * key for the login that follows.
     */
    private String openId, avatar;
    private EditText phoneET, codeET;
    private TextView getCodeTV;
    /**
     * Holds 60 when idle with no timer, and 59 while a send is in flight. While the timer runs, it
     * holds the seconds left.
     */
    private int codeNumber;
    /**
     * Non-null while the countdown timer is subscribed. It is reset to null when the countdown
     * finishes, so getCode accepts a new request.
     */
    private Disposable mdDisposable;
    private boolean agree;

    public static void show(Context context, String openId, String avatar) {
        Bundle bundle = new Bundle();
        bundle.putString("openId", openId);
        bundle.putString("avatar", avatar);
        ReflexFragmentActivity.show(context, BandPhoneFragment.class, bundle);
    }

    @Override
    protected void onBundler(Bundle bundle) {
        try {
            openId = bundle.getString("openId");
            avatar = bundle.getString("avatar");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        //设置ID点击事件
        addOnClickById(R.id.loginTV);
        addOnClickById(R.id.getCodeTV);
        addOnClickById(R.id.agreementIV);
        phoneET = findEditText(R.id.phoneET);
        getCodeTV = findTextView(R.id.getCodeTV);
        codeET = findEditText(R.id.codeET);
        mHolder.getConvertView().setBackgroundColor(ContextCompat.getColor(mActivity, R.color.white));
    }

    @Override
    protected void initData() {
        // Starts idle, so the first getCode passes its guard.
        codeNumber = 60;
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_band_phone;
    }

    @Override
    protected boolean isNavigationBar() {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.loginTV:
                //登录
                submit(phoneET.getText().toString().trim(), codeET.getText().toString().trim());
                break;
            case R.id.getCodeTV:
                //获取验证码
                String phone = phoneET.getText().toString().trim();
                // The only check is a non-empty trimmed string of exactly 11 characters. Any
                // 11-character entry passes, and a 10-character entry shows the toast.
                if (TextUtils.isEmpty(phone) || phone.length() != 11) {
                    ToastUtils.showShort("请正确输入手机号");
                    return;
                }
                getCode(phone);
                break;
            case R.id.agreementIV:
                // Toggles the agreement state; submit refuses until it is set.
                agree = !agree;
                findView(R.id.agreementIV).setSelected(agree);
                break;
        }
    }

    /**
     * 提交
     */
    private void submit(String phone, String code) {
        // Uses the same length rule as the code button, because submit reads the field again
        // independently.
        if (TextUtils.isEmpty(phone) || phone.length() != 11) {
            ToastUtils.showShort("请正确输入手机号");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showShort("请输入验证码");
            return;
        }
        if (!agree) {
            ToastUtils.showShort("请同意隐私政策");
            return;
        }
        // Sends the phone, the third-party key, the avatar and the code. isToken is overridden to
        // false here and in the login call, which run before any access token is stored.
        OkGo.<MyResponse<Map<String, Object>>>get("https://www.school-portal.example/api/system/app/xfg/user/third/bind/mobile")
                .params("mobile", phone)
                .params("thirdKey", openId)
                .params("avatar", avatar)
                .params("code", code)
                .execute(new JsonCallback<MyResponse<Map<String, Object>>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<Map<String, Object>>> response) {
                        super.onSuccess(response);
                        if (response.body().getCode() == 200) {
                            ToastUtils.showShort("绑定成功");
                            // Binding does not log the user in by itself, so the same openId is
                            // then passed to WXlogin to obtain the token.
                            WXlogin(openId);
                        } else {
                            ToastUtils.showShort(response.body().getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<MyResponse<Map<String, Object>>> response) {
                        super.onError(response);
                        ToastUtils.showShort("" + response.getException().getMessage());
                    }

                    @Override
                    public boolean isToken() {
                        return false;
                    }
                });


    }

    /**
     * 登录
     */
    private void WXlogin(String wechatId) {
        //微信登录
        OkGo.<MyResponse<Map<String, Object>>>get("https://www.school-portal.example/api/auth/thirdLogin")
                .params("thirdKey", wechatId)
                .execute(new JsonCallback<MyResponse<Map<String, Object>>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<Map<String, Object>>> response) {
                        super.onSuccess(response);
                        //登录成功,保存权限信息
                        AccountManage.getInstance().setAuthorization(response.body().getData().get("access_token").toString());
                        AccountManage.getInstance().setUserInfo((XfgUserEntity) Convert.fromJson(new Gson().toJson(response.body().getData().get("user_info")), new TypeToken<XfgUserEntity>() {

                        }.getType(), "yyyy-MM-dd hh:mm:ss"));
                        //获取二维码
                        OkGo.<MyResponse<String>>get("https://www.school-portal.example/api/system/app/xfg/user/getUserQrCode")
                                .params("userId", AccountManage.getInstance().getUserInfo().getId().longValue())
                                .execute(new JsonCallback<MyResponse<String>>() {
                                    @Override
                                    public void onSuccess(Response<MyResponse<String>> response) {
                                        super.onSuccess(response);
                                        AccountManage.getInstance().setInviteUserImage(response.body().getData());
                                    }

                                    @Override
                                    public String getFormat() {
                                        return "yyyy-MM-dd hh:mm:ss";
                                    }
                                });
                        // The MMKV flag defaults to true. The first successful login on the device
                        // therefore clears it and opens the profile screen once, and later logins
                        // open MainActivity. Only the second branch finishes this screen.
                        if (MMKV.defaultMMKV().getBoolean("SystemFirstUserInfoApp", true)) {
                            MMKV.defaultMMKV().putBoolean("SystemFirstUserInfoApp", false);
                            UpdataUserInfoFragment.show(mActivity);
                        } else {
                            MainActivity.show(mActivity);
                            finish();
                        }
                    }

                    @Override
                    public void onError(Response<MyResponse<Map<String, Object>>> response) {
                        super.onError(response);
                        ToastUtils.showShort("" + response.getException().getMessage());
                    }

                    @Override
                    public boolean isToken() {
                        return false;
                    }
                });
    }

    /**
     * 获取验证码
     */
    private void getCode(String phone) {
        // Ignores taps while a send is pending or the countdown runs, so no second code is requested
        // within 60 seconds.
        if (codeNumber < 60 || mdDisposable != null) {
            return;
        }
        // Set to 59 before the request, so a second tap during the network call fails the
        // codeNumber < 60 guard.
        codeNumber = 59;
        OkGo.<MyResponse<Object>>get("https://www.school-portal.example/api/system/mobile_code_send/sendCode")
                .params("mobile", phone)
                .params("type", "bind")
                .execute(new JsonCallback<MyResponse<Object>>() {

                    @SuppressLint("CheckResult")
                    @Override
                    public void onSuccess(Response<MyResponse<Object>> response) {
                        super.onSuccess(response);
                        ToastUtils.showShort(response.body().getMsg());
                        // Restored to 60 just before the timer starts. The first tick drops it to
                        // 59 and shows that count, and the non-null mdDisposable keeps the guard
                        // closed in the meantime.
                        codeNumber = 60;
                        //记时
                        mdDisposable = Flowable.interval(1, TimeUnit.SECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(aLong -> {
                                    // After 60 ticks the counter reaches 0. The next tick restores
                                    // the label, disposes the timer and clears mdDisposable, which
                                    // reopens getCode.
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
                        // A failed send restores 60 with no timer started, so the user can retry
                        // at once.
                        codeNumber = 60;
                        ToastUtils.showShort("" + response.getException().getMessage());
                    }

                    @Override
                    public boolean isToken() {
                        return false;
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the timer so no tick touches getCodeTV after the fragment is destroyed.
        if (mdDisposable != null) {
            mdDisposable.dispose();
        }
    }
}
