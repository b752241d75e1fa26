// Stand-in for Umeng share's ShareAction: no WeChat here, so a share fails unless a test sets an account (UMShareAPI.setTestAccount).
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    private final Activity mActivity;
    private SHARE_MEDIA mPlatform;
    private UMImage mImage;
    private UMWeb mWeb;
    private UMShareListener mListener;

    public ShareAction(Activity activity) {
        mActivity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        mImage = image;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        mWeb = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mListener = listener;
        return this;
    }

    /** onStart, then onResult when a test account is set, else onError (not installed). */
    public void share() {
        if (mListener == null) {
            return;
        }
        // Both callbacks come at once, on the calling thread.
        mListener.onStart(mPlatform);
        if (UMShareAPI.testAccount() == null) {
            mListener.onError(mPlatform, new Throwable("WeChat is not installed"));
        } else {
            mListener.onResult(mPlatform);
        }
    }
}
