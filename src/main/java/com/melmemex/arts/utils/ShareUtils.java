/*
 * Builds Umeng share media and sends them to a single platform. shareImage wraps one image, while
 * shareWeb wraps a link with a title, a description and an optional thumbnail. Both start a
 * ShareAction on the given activity with the same listener. That listener reacts only to errors,
 * by showing a short toast with the SDK's message; start, success and cancel stay silent.
 */
package com.melmemex.arts.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.melmemex.arts.common.ui.ToastUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * Sharing through the Umeng share SDK.
 */
public class ShareUtils {

    /**
     * Shares one image, taken from the first of bitmap, imageUrl or imageResId that is set.
     */
    public static void shareImage(Activity activity, String imageUrl, int imageResId, Bitmap bitmap, SHARE_MEDIA platform) {
        UMImage image;
        if (bitmap != null) {
            image = new UMImage(activity, bitmap);
        } else if (!TextUtils.isEmpty(imageUrl)) {
            image = new UMImage(activity, imageUrl);
        } else {
            // This branch is reached when bitmap is null and imageUrl is null or empty, so
            // imageResId must then name a drawable.
            image = new UMImage(activity, imageResId);
        }
        new ShareAction(activity).setPlatform(platform).withMedia(image).setCallback(LISTENER).share();
    }

    /**
     * Shares a web link with title, description and a thumbnail from thumbUrl, else thumbResId
     * (0: none).
     */
    public static void shareWeb(Activity activity, String url, String title, String description,
                                String thumbUrl, int thumbResId, SHARE_MEDIA platform) {
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setDescription(description);
        if (!TextUtils.isEmpty(thumbUrl)) {
            web.setThumb(new UMImage(activity, thumbUrl));
        } else if (thumbResId != 0) {
            web.setThumb(new UMImage(activity, thumbResId));
        }
        new ShareAction(activity).setPlatform(platform).withMedia(web).setCallback(LISTENER).share();
    }

    /**
     * One stateless listener serves every call from both share methods.
     */
    private static final UMShareListener LISTENER = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // A null throwable leaves only the prefix in the toast.
            ToastUtils.showShort("分享失败：" + (t == null ? "" : t.getMessage()));
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };
}
