/*
 * Builds a share card for a course: the course image, the course QR code, the signed-in user's
 * avatar and nickname, and a fixed caption, all inside shareContentLL. Callers set the entity, the
 * image-loader callback and the activity before showing the dialog. onCreate passes the inflated
 * root to setContentView, which binds the views, wires the buttons and fills the data. The WeChat,
 * Moments and download buttons each ask for the storage permission at runtime and then render
 * shareContentLL to a bitmap or a saved image, so what is shared is what the card shows.
 */
package com.melmemex.arts.ui.main.dialog;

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

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.view.ViewCompat;

import com.melmemex.arts.R;
import com.melmemex.arts.common.ui.ToastUtils;
import com.melmemex.arts.common.ui.roundedimageview.RoundedImageView;
import com.melmemex.arts.common.utils.ImageLoader;
import com.melmemex.arts.common.utils.ViewHolder;
import com.melmemex.arts.entity.XfgCourseEntity;
import com.melmemex.arts.instance.AccountManage;
import com.melmemex.arts.utils.ImageUtils;
import com.melmemex.arts.utils.ShareUtils;
import com.prisavia.qysjui.qysjdialog.QYSJBaseDialog;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.yanzhenjie.permission.AndPermission;

/***
 * 分享二维码
 */
public class SharePageDialog extends QYSJBaseDialog {
    private LinearLayout linearLayout;
    private RoundedImageView courseImageRIV;//课程图片
    private RoundedImageView userImageRIV;//用户头像
    private TextView userNameTV;//用户名称
    private TextView courseNameTV;//课程名称
    private TextView conetntTV;//显示内容
    private AppCompatImageView closeAIV;//关闭
    private AppCompatImageView erweimaAIV;//二维码
    private LinearLayout shareContentLL;//分享内容


    private XfgCourseEntity entity;
    private ViewHolder.Callback mCallback;
    private Activity mActivity;

    public SharePageDialog(Context context) {
        super(context);
    }

    public SharePageDialog(Context context, int themeResId) {
        super(context, themeResId);
        View v = getLayoutInflater()
                .inflate(R.layout.dialog_share_zuo_pin, null);
        // The root is kept detached here and attached only in onCreate; getLinearLayout exposes
        // it.
        linearLayout = (LinearLayout) v.findViewById(R.id.shareDialogLL);
        getWindow().setGravity(Gravity.CENTER);
    }

    public SharePageDialog setmCallback(ViewHolder.Callback callback) {
        this.mCallback = callback;
        return this;
    }

    public SharePageDialog setmActivity(Activity mActivity) {
        this.mActivity = mActivity;
        return this;
    }

    public SharePageDialog setEntity(XfgCourseEntity entity) {
        this.entity = entity;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();

        // On API 21 and up, translucent status is cleared so the window paints its own system bar
        // backgrounds.
        if (window != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }

        ViewCompat.requestApplyInsets(linearLayout);
        setContentView(linearLayout);
    }

    @Override
    public void setContentView(View view) {
        // Every findViewById below relies on the content having been set by this super call.
        super.setContentView(view);
        courseImageRIV = findViewById(R.id.courseImageRIV);
        userNameTV = findViewById(R.id.userNameTV);
        courseNameTV = findViewById(R.id.courseNameTV);
        conetntTV = findViewById(R.id.conetntTV);
        erweimaAIV = findViewById(R.id.erweimaAIV);
        userImageRIV = findViewById(R.id.userImageRIV);
        closeAIV = findViewById(R.id.closeAIV);
        shareContentLL = findViewById(R.id.shareContentLL);

        LinearLayout.LayoutParams courseImageRIVLP = (LinearLayout.LayoutParams) courseImageRIV.getLayoutParams();
        //判断是平板还是手机 来设置 宽高
        if (AccountManage.getInstance().getPhoneType().equals("pad")) {
            // On tablets the course image is twice the pixel size of 500dp high and 420dp wide;
            // phones keep the sizes from the layout.
            courseImageRIVLP.height = ImageUtils.dip2px(getContext(), 500) * 2;
            courseImageRIVLP.width = ImageUtils.dip2px(getContext(), 420) * 2;
            courseImageRIV.setLayoutParams(courseImageRIVLP);
        }

        findViewById(R.id.weChatAIV).setOnClickListener(new View.OnClickListener() {//分享到微信
            @Override
            public void onClick(View v) {
                // The storage permission is requested on every tap; the share runs only in
                // onGranted, and a denial just shows a toast.
                AndPermission.with(getContext())
                        .runtime()
                        .permission("android.permission.WRITE_EXTERNAL_STORAGE")
                        .onGranted(
                                (permissions) -> {
                                    // The card is captured as a bitmap at tap time, after setData
                                    // has filled it. It is shared to WeChat through mActivity,
                                    // which must be set with setmActivity.
                                    ShareUtils.shareImage(mActivity, null, 0, ImageUtils.viewSaveToBitmap(shareContentLL), SHARE_MEDIA.WEIXIN);
                                }
                        ).onDenied(
                        (permissions) -> {
                            ToastUtils.showShort("用户未同意储存权限");
                        }
                ).start();
            }
        });
        findViewById(R.id.downImageAIV).setOnClickListener(new View.OnClickListener() {//下载图片
            @Override
            public void onClick(View v) {
                AndPermission.with(getContext())
                        .runtime()
                        .permission("android.permission.WRITE_EXTERNAL_STORAGE")
                        .onGranted(
                                (permissions) -> {
                                    // The toast text is the saved message followed by whatever
                                    // viewSaveToImage returns, shown after the card is written
                                    // out.
                                    ToastUtils.showShort("图片已保存" + ImageUtils.viewSaveToImage(shareContentLL));
                                }
                        ).onDenied(
                        (permissions) -> {
                            ToastUtils.showShort("用户未同意储存权限");
                        }
                ).start();
            }
        });
        findViewById(R.id.weChatFriendAIV).setOnClickListener(new View.OnClickListener() {//分享到朋友圈
            @Override
            public void onClick(View v) {
                AndPermission.with(getContext())
                        .runtime()
                        .permission("android.permission.WRITE_EXTERNAL_STORAGE")
                        .onGranted(
                                (permissions) -> {
                                    // Same capture as the WeChat button, but sent to WeChat
                                    // Moments.
                                    ShareUtils.shareImage(mActivity, null, 0, ImageUtils.viewSaveToBitmap(shareContentLL), SHARE_MEDIA.WEIXIN_CIRCLE);
                                }
                        ).onDenied(
                        (permissions) -> {
                            ToastUtils.showShort("用户未同意储存权限");
                        }
                ).start();
            }
        });
        // Closing only dismisses the dialog; nothing is saved or shared.
        closeAIV.setOnClickListener(new View.OnClickListener() {//关闭
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setData();
    }

    private void setData() {
        // Needs entity and mCallback set beforehand. The avatar and nickname come from the current
        // account, not from the course entity.
        ImageLoader.loadImage(mCallback.getImageLoader(), courseImageRIV, entity.getSmallImg());
        ImageLoader.loadImage(mCallback.getImageLoader(), erweimaAIV, entity.getShareQrCode());
        ImageLoader.loadImage(mCallback.getImageLoader(), userImageRIV, AccountManage.getInstance().getUserInfo().getAvatar());
        courseNameTV.setText(entity.getName());
        userNameTV.setText(AccountManage.getInstance().getUserInfo().getNickName());
        // The caption is a fixed string, not taken from the entity.
        conetntTV.setText("保存图片扫一扫跟我一起学画画");
    }


    /**
     * Returns the root view inflated in the constructor, the same view used as the dialog's
     * content.
     */
    public LinearLayout getLinearLayout() {
        return linearLayout;
    }
}
