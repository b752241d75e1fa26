/*
 * Shows a centered share card for a benefit activity, with the entity's share image, a second
 * image from the entity, and the signed-in user's avatar and nickname. The constructor inflates
 * the layout. Callers chain setmCallback, setActivity and setEntity before the dialog is shown.
 * onCreate adjusts window flags and passes the inflated layout to the overridden setContentView,
 * which binds views, attaches listeners and finally calls setData. Every share, save and
 * long-press action first asks for media or storage permission, then renders shareContentLL to a
 * bitmap or an image file; the long press also uploads that file, shares a web link and posts the
 * user's details to the server.
 */
package com.melmemex.arts.ui.benefit.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.view.ViewCompat;

import com.lzy.okgo.OkGo;
import com.melmemex.arts.R;
import com.melmemex.arts.callback.JsonCallback;
import com.melmemex.arts.callback.model.MyResponse;
import com.melmemex.arts.common.ui.ToastUtils;
import com.melmemex.arts.common.ui.roundedimageview.RoundedImageView;
import com.melmemex.arts.common.utils.ImageLoader;
import com.melmemex.arts.common.utils.ViewHolder;
import com.melmemex.arts.entity.BenefitActivityEntity;
import com.melmemex.arts.instance.AccountManage;
import com.melmemex.arts.utils.ImageUtils;
import com.melmemex.arts.utils.ShareUtils;
import com.melmemex.arts.utils.UploadUtils;
import com.prisavia.qysjui.qysjdialog.QYSJBaseDialog;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import rx.functions.Action1;

/**
 * Works through the base dialog's content-view hooks, so view lookups only succeed after
 * setContentView has run inside onCreate.
 */
public class BenefitShareZuoPinDialog extends QYSJBaseDialog {

    /**
     * Holds the view with id shareDialogLL found in the layout inflated with a null parent; it is
     * created in the constructor so it exists before onCreate hands it to setContentView.
     */
    private LinearLayout linearLayout;

    /**
     * Needed by the RxPermissions requests and both ShareUtils calls; it is read only when a
     * button is tapped, so it must be set by then.
     */
    Activity mActivity;

    /**
     * Unlike the themed constructor, this one leaves the window gravity at the theme's default.
     */
    public BenefitShareZuoPinDialog(@NonNull Context context) {
        super(context);
        linearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_benefit_share_zuo_pin, null)
                .findViewById(R.id.shareDialogLL);
    }

    /**
     * Both constructors inflate the layout and set linearLayout. onCreate passes that field
     * to setContentView.
     */
    public BenefitShareZuoPinDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        linearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_benefit_share_zuo_pin, null)
                .findViewById(R.id.shareDialogLL);
        // The dialog window already exists once the super constructor returns, so gravity can be
        // set here rather than in onCreate.
        this.getWindow().setGravity(Gravity.CENTER);
    }

    /**
     * Supplies the image loader that setData passes to ImageLoader; setData reads it during
     * onCreate, so it must be set before show().
     */
    private ViewHolder.Callback mCallback;

    /**
     * Returns this so the setters can be chained before show().
     */
    public BenefitShareZuoPinDialog setmCallback(ViewHolder.Callback callback) {
        this.mCallback = callback;
        return this;
    }

    public BenefitShareZuoPinDialog setActivity(Activity activity) {
        this.mActivity = activity;
        return this;
    }

    /**
     * Source of the two image URLs loaded in setData; like mCallback it is read during onCreate.
     */
    private BenefitActivityEntity entity;

    public BenefitShareZuoPinDialog setEntity(BenefitActivityEntity entity) {
        this.entity = entity;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        // Both flags are only changed on Lollipop and later; older devices keep the theme's status
        // bar behaviour.
        if (window != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 沉浸式状态栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        // Asks for window insets to be dispatched again to the root layout just before it becomes
        // the content view.
        ViewCompat.requestApplyInsets(linearLayout);
        // Resolves to the setContentView(View) override below, so all view binding and listener
        // setup happens here inside onCreate.
        setContentView(linearLayout);
    }

    private RoundedImageView courseImageRIV;
    private TextView userNameTV, conetntTV;
    private AppCompatImageView erweimaAIV, closeAIV;

    private RoundedImageView userImageRIV;
    LinearLayout shareContentLL;

    /**
     * super must run first, because the dialog's findViewById searches only the content that has
     * just been set. Any later call with a View repeats the lookups, listener setup and setData.
     */
    @Override
    public void setContentView(@NonNull View view) {
        super.setContentView(view);
        courseImageRIV = findViewById(R.id.courseImageRIV);
        userNameTV = findViewById(R.id.userNameTV);
        conetntTV = findViewById(R.id.conetntTV);
        erweimaAIV = findViewById(R.id.erweimaAIV);
        userImageRIV = findViewById(R.id.userImageRIV);
        closeAIV = findViewById(R.id.closeAIV);
        shareContentLL = findViewById(R.id.shareContentLL);

        // The cast assumes courseImageRIV sits directly inside a LinearLayout; otherwise it throws
        // ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) courseImageRIV.getLayoutParams();
        // Only when the account reports phone type "pad" is the height replaced with twice the
        // pixel value of 500dp; for example, if dip2px gives 1000 px, the image becomes 2000 px
        // tall. Other devices keep the XML height.
        if (AccountManage.getInstance().getPhoneType().equals("pad")) { // pad
            layoutParams.height = ImageUtils.dip2px(getContext(), 500) * 2;
            courseImageRIV.setLayoutParams(layoutParams);
        }

        closeAIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        findViewById(R.id.weChatAIV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From API 33 the request is for the READ_MEDIA_* permissions through
                // RxPermissions, whose request() emits a single Boolean that is true only when all
                // three are granted. Older versions use AndPermission with WRITE_EXTERNAL_STORAGE.
                if (Build.VERSION.SDK_INT >= 33) {

                    new RxPermissions(mActivity)
                            .request(android.Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.READ_MEDIA_VIDEO, android.Manifest.permission.READ_MEDIA_AUDIO)
                            .subscribe(new Action1<Boolean>() {
                                @Override
                                public void call(Boolean aBoolean) {
                                    if (aBoolean) {

                                        // The bitmap is taken from shareContentLL when permission
                                        // is granted, so it captures whatever images have loaded
                                        // by that moment.
                                        ShareUtils.shareImage(mActivity, null, 0, ImageUtils.viewSaveToBitmap(shareContentLL), SHARE_MEDIA.WEIXIN);
                                    } else {
                                        ToastUtils.showShort("用户未同意储存权限");
                                    }
                                }
                            });

                } else {
                    // AndPermission reports through separate onGranted and onDenied callbacks
                    // rather than one Boolean, but both branches share the same result and the
                    // same denial toast.
                    AndPermission.with(getContext())
                            .runtime()
                            .permission(Permission.WRITE_EXTERNAL_STORAGE)
                            .onGranted(data -> {
                                ShareUtils.shareImage(mActivity, null, 0, ImageUtils.viewSaveToBitmap(shareContentLL), SHARE_MEDIA.WEIXIN);
                            })
                            .onDenied(data -> {
                                ToastUtils.showShort("用户未同意储存权限");
                            }).start();

                }

            }
        });

        // Save button: the string returned by viewSaveToImage is appended to the toast, so the
        // user sees where the image went.
        findViewById(R.id.downImageAIV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= 33) {
                    new RxPermissions(mActivity)
                            .request(android.Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.READ_MEDIA_VIDEO, android.Manifest.permission.READ_MEDIA_AUDIO)
                            .subscribe(new Action1<Boolean>() {
                                @Override
                                public void call(Boolean aBoolean) {
                                    if (aBoolean) {

                                        ToastUtils.showShort("图片已保存" + (ImageUtils.viewSaveToImage(shareContentLL)));
                                    } else {
                                        ToastUtils.showShort("用户未同意储存权限");
                                    }
                                }
                            });
                } else {
                    AndPermission.with(getContext())
                            .runtime()
                            .permission(Permission.WRITE_EXTERNAL_STORAGE)
                            .onGranted(data -> {
                                ToastUtils.showShort("图片已保存" + (ImageUtils.viewSaveToImage(shareContentLL)));
                            })
                            .onDenied(data -> {
                                ToastUtils.showShort("用户未同意储存权限");
                            }).start();
                }

            }
        });

        // Same flow as the WeChat button, but the target is SHARE_MEDIA.WEIXIN_CIRCLE.
        findViewById(R.id.weChatFriendAIV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= 33) {
                    new RxPermissions(mActivity)
                            .request(android.Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.READ_MEDIA_VIDEO, android.Manifest.permission.READ_MEDIA_AUDIO)
                            .subscribe(new Action1<Boolean>() {
                                @Override
                                public void call(Boolean aBoolean) {
                                    if (aBoolean) {
                                        ShareUtils.shareImage(mActivity, null, 0, ImageUtils.viewSaveToBitmap(shareContentLL), SHARE_MEDIA.WEIXIN_CIRCLE);
                                    } else {
                                        ToastUtils.showShort("用户未同意储存权限");
                                    }
                                }
                            });
                } else {
                    AndPermission.with(getContext())
                            .runtime()
                            .permission(Permission.WRITE_EXTERNAL_STORAGE)
                            .onGranted(data -> {
                                ShareUtils.shareImage(mActivity, null, 0, ImageUtils.viewSaveToBitmap(shareContentLL), SHARE_MEDIA.WEIXIN_CIRCLE);
                            })
                            .onDenied(data -> {
                                ToastUtils.showShort("用户未同意储存权限");
                            }).start();

                }
            }
        });

        // 长按：保存图片、上传后分享到微信，并上报分享记录
        shareContentLL.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (Build.VERSION.SDK_INT >= 33) {
                    new RxPermissions(mActivity)
                            .request(android.Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.READ_MEDIA_VIDEO, android.Manifest.permission.READ_MEDIA_AUDIO)
                            .subscribe(new Action1<Boolean>() {
                                @Override
                                public void call(Boolean aBoolean) {
                                    if (aBoolean) {
                                        // The returned string is treated as a file path; it is
                                        // shown in the toast and wrapped in a File for the upload.
                                        final String url = ImageUtils.viewSaveToImage(shareContentLL);
                                        ToastUtils.showShort("图片已保存" + url);
                                        // upload is called directly on this callback's thread, and
                                        // its returned string goes to shareWeb together with a
                                        // fixed link, title and description.
                                        String shareUrl = UploadUtils.getInstance().upload(new File(url));
                                        ShareUtils.shareWeb(mActivity,
                                                "https://www.baidu.com",
                                                "跟我一起学画画",
                                                "彩虹画室，跟我一起学画画",
                                                shareUrl, 0, SHARE_MEDIA.WEIXIN);

                                        // The report body uses the logged-in user's id, nickname
                                        // and account. The id is joined with "" to become a
                                        // String, and JSONObject(map) turns the body into an
                                        // object with keys userId, userName and tel.
                                        Map<String, String> map = new HashMap<>();
                                        map.put("userId", "" + AccountManage.getInstance().getUserInfo().getId());
                                        map.put("userName", AccountManage.getInstance().getUserInfo().getNickName());
                                        map.put("tel", AccountManage.getInstance().getUserInfo().getAccount());
                                        // The report is sent without waiting for the share to
                                        // finish, and its result does not change what the user
                                        // sees.
                                        OkGo.<MyResponse<String>>post("https://app-host.example/api/marketing/app/benefitActivity/dealBenefitActivityShare")
                                                .upJson(new JSONObject(map))
                                                .execute(new JsonCallback<MyResponse<String>>() {
                                                    // Both callbacks only defer to JsonCallback, so
                                                    // success and error handling are whatever the base
                                                    // class does.
                                                    @Override
                                                    public void onSuccess(com.lzy.okgo.model.Response<MyResponse<String>> response) {
                                                        super.onSuccess(response);
                                                    }

                                                    @Override
                                                    public void onError(com.lzy.okgo.model.Response<MyResponse<String>> response) {
                                                        super.onError(response);
                                                    }

                                                    // Supplies JsonCallback with the date pattern it
                                                    // uses for this response.
                                                    @Override
                                                    public String getFormat() {
                                                        return "yyyy-MM-dd HH:mm:ss";
                                                    }
                                                });

                                    } else {
                                        ToastUtils.showShort("用户未同意储存权限");
                                    }
                                }
                            });

                } else {
                    AndPermission.with(getContext())
                            .runtime()
                            .permission(Permission.WRITE_EXTERNAL_STORAGE)
                            .onGranted(data -> {
                                // Same sequence as the API 33 branch: save, toast, upload, share
                                // the web link, then report.
                                final String url = ImageUtils.viewSaveToImage(shareContentLL);
                                ToastUtils.showShort("图片已保存" + url);
                                String shareUrl = UploadUtils.getInstance().upload(new File(url));
                                ShareUtils.shareWeb(mActivity,
                                        "https://www.baidu.com",
                                        "跟我一起学画画",
                                        "彩虹画室，跟我一起学画画",
                                        shareUrl, 0, SHARE_MEDIA.WEIXIN);

                                Map<String, String> map = new HashMap<>();
                                map.put("userId", "" + AccountManage.getInstance().getUserInfo().getId());
                                map.put("userName", AccountManage.getInstance().getUserInfo().getNickName());
                                map.put("tel", AccountManage.getInstance().getUserInfo().getAccount());
                                // Same report request as in the API 33 branch, with identical body
                                // and callbacks.
                                OkGo.<MyResponse<String>>post("https://app-host.example/api/marketing/app/benefitActivity/dealBenefitActivityShare")
                                        .upJson(new JSONObject(map))
                                        .execute(new JsonCallback<MyResponse<String>>() {
                                            @Override
                                            public void onSuccess(com.lzy.okgo.model.Response<MyResponse<String>> response) {
                                                super.onSuccess(response);
                                            }

                                            @Override
                                            public void onError(com.lzy.okgo.model.Response<MyResponse<String>> response) {
                                                super.onError(response);
                                            }

                                            @Override
                                            public String getFormat() {
                                                return "yyyy-MM-dd HH:mm:ss";
                                            }
                                        });

                            })
                            .onDenied(data -> {
                                ToastUtils.showShort("用户未同意储存权限");

                            }).start();
                }
                // Returning false leaves the long press unconsumed, so the view can still handle
                // the event further, for example as a click on release.
                return false;
            }
        });

        // Runs last, after every field is bound, because setData writes into those views.
        setData();
    }

    /**
     * Fills the card. The image loader comes from mCallback, the two card images from entity, and
     * the avatar and nickname from AccountManage's user info. The caption text is fixed and does
     * not depend on the entity.
     */
    private void setData() {
        ImageLoader.loadImage(mCallback.getImageLoader(), courseImageRIV, entity.getShareImgUrl());
        ImageLoader.loadImage(mCallback.getImageLoader(), erweimaAIV, entity.getRealSharePng());
        ImageLoader.loadImage(mCallback.getImageLoader(), userImageRIV, AccountManage.getInstance().getUserInfo().getAvatar());
        userNameTV.setText(AccountManage.getInstance().getUserInfo().getNickName());

        conetntTV.setText("已奉献爱心  成功帮助乡村儿童");
    }

    /**
     * Exposes the same root view that onCreate passes to setContentView.
     */
    public LinearLayout getLinearLayout() {
        return linearLayout;
    }
}
