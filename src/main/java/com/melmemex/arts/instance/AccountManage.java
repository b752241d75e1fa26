package com.melmemex.arts.instance;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.melmemex.arts.callback.JsonCallback;
import com.melmemex.arts.callback.model.MyResponse;
import com.melmemex.arts.entity.XfgUserEntity;
import com.tencent.mmkv.MMKV;

/**
 * The signed-in session: token and user (as JSON) are kept in MMKV, so a login survives a
 * restart. The push type and params of the push that opened the app live only in memory.
 */
public class AccountManage {

    private static final String KEY_AUTHORIZATION = "account_authorization";
    private static final String KEY_USER_INFO = "account_user_info";
    private static final String KEY_USER_AGREEMENT = "account_user_agreement";
    private static final String KEY_PHONE_TYPE = "account_phone_type";
    private static final String KEY_INVITE_USER_IMAGE = "account_invite_user_image";

    /**
     * Created lazily. getInstance is synchronized so two threads cannot each create an instance.
     */
    private static AccountManage instance;

    /**
     * The same pattern is used for writing the user to MMKV and reading it back, so stored dates
     * round-trip.
     */
    private final Gson mGson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
    /**
     * Push type and params are not persisted. They are lost when the process dies and are cleared
     * only by setting null.
     */
    private String mPushType;
    private String mParams;

    public static synchronized AccountManage getInstance() {
        if (instance == null) {
            instance = new AccountManage();
        }
        return instance;
    }

    /**
     * defaultMMKV needs MMKV.initialize to have run at app start.
     */
    private MMKV mmkv() {
        return MMKV.defaultMMKV();
    }

    public String getAuthorization() {
        return mmkv().decodeString(KEY_AUTHORIZATION);
    }

    public void setAuthorization(String token) {
        mmkv().encode(KEY_AUTHORIZATION, token);
    }

    /** The stored user, or null when nobody is signed in. */
    public XfgUserEntity getUserInfo() {
        return mGson.fromJson(mmkv().decodeString(KEY_USER_INFO), XfgUserEntity.class);
    }

    public void setUserInfo(XfgUserEntity user) {
        mmkv().encode(KEY_USER_INFO, mGson.toJson(user));
    }

    /** Reloads the user from the server and stores it. */
    public void getUserInfoData() {
        OkGo.<MyResponse<XfgUserEntity>>get("https://api.arts-app.example/api/system/app/xfg/user/getUser")
                .execute(new JsonCallback<MyResponse<XfgUserEntity>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<XfgUserEntity>> response) {
                        super.onSuccess(response);
                        // Any code other than 200 leaves the stored user as it was.
                        if (response.body().getCode() == 200) {
                            setUserInfo(response.body().getData());
                        }
                    }

                    @Override
                    public String getFormat() {
                        return "yyyy-MM-dd hh:mm:ss";
                    }
                });
    }

    /** Clears the token and the user. */
    public void logout() {
        // The agreement and the phone type survive logout. The invite image is cleared along with
        // the account.
        mmkv().removeValueForKey(KEY_AUTHORIZATION);
        mmkv().removeValueForKey(KEY_USER_INFO);
        mmkv().removeValueForKey(KEY_INVITE_USER_IMAGE);
    }

    /** "true" / "false": whether the user agreed to the privacy policy at login. */
    public void saveUserAgreement(String agreed) {
        mmkv().encode(KEY_USER_AGREEMENT, agreed);
    }

    /** "pad" or "phone" (set by AppStart on every start). */
    public String getPhoneType() {
        // Falls back to "phone" until AppStart has stored a type.
        return mmkv().decodeString(KEY_PHONE_TYPE, "phone");
    }

    /** Only the type is kept: nothing reads the screen size. */
    public void setPhoneTypeWidthHeight(String type, int widthPixels, int heightPixels) {
        mmkv().encode(KEY_PHONE_TYPE, type);
    }

    public String getPushType() {
        return mPushType;
    }

    public void setPushType(String pushType) {
        mPushType = pushType;
    }

    public String getParams() {
        return mParams;
    }

    public void setParams(String params) {
        mParams = params;
    }

    public String getInviteUserImage() {
        return mmkv().decodeString(KEY_INVITE_USER_IMAGE);
    }

    public void setInviteUserImage(String url) {
        mmkv().encode(KEY_INVITE_USER_IMAGE, url);
    }
}
