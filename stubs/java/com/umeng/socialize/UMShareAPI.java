// Stand-in for Umeng share's UMShareAPI: no WeChat here, so sign-in fails unless a test sets an account.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

    private static final UMShareAPI INSTANCE = new UMShareAPI();

    private static Map<String, String> sTestAccount;

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /** Test hook: the platform info a sign-in answers with (uid, name, iconurl, openid, unionid...); null = WeChat not installed. */
    public static void setTestAccount(Map<String, String> account) {
        sTestAccount = account;
    }

    static Map<String, String> testAccount() {
        return sTestAccount;
    }

    /** onStart, then onComplete with the test account, or onError (not installed). */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        Map<String, String> account = sTestAccount;
        if (account == null) {
            listener.onError(platform, 0, new Throwable("WeChat is not installed"));
        } else {
            listener.onComplete(platform, 0, new HashMap<>(account));
        }
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return sTestAccount != null;
    }

    /**
     * Does nothing here; Umeng needs this call to finish a pending sign-in or share.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
