/*
 * Shows a centered share card for a group-buy or seckill product, built from a layout inflated in
 * the constructor and attached in onCreate. The caller configures it through the chaining setters
 * before showing it, because onCreate calls setContentView, which looks up the views, wires the
 * buttons and fills them from the stored entity, the callback's image loader and the logged-in
 * user. The card's content area is captured as a bitmap for WeChat or WeChat Moments sharing. It
 * can also be saved as an image by button or long press, once the storage permission is granted.
 */
package com.melmemex.arts.ui.my.tuangou.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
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

import com.melmemex.arts.R;
import com.melmemex.arts.common.ui.ToastUtils;
import com.melmemex.arts.common.ui.roundedimageview.RoundedImageView;
import com.melmemex.arts.common.utils.ImageLoader;
import com.melmemex.arts.common.utils.ViewHolder;
import com.melmemex.arts.entity.GroupProductEntity;
import com.melmemex.arts.entity.SeckillProductEntity;
import com.melmemex.arts.instance.AccountManage;
import com.melmemex.arts.utils.ImageUtils;
import com.melmemex.arts.utils.ShareUtils;
import com.prisavia.qysjui.qysjdialog.QYSJBaseDialog;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.yanzhenjie.permission.AndPermission;

public class TuanGouShareDialog extends QYSJBaseDialog {

    /**
     * Root of the inflated share layout; each constructor creates it so it already exists when
     * onCreate passes it to setContentView.
     */
    private LinearLayout linearLayout;
    private AppCompatImageView closeAIV;
    private AppCompatImageView erweimaAIV;
    private RoundedImageView userImageRIV;
    private RoundedImageView courseImageRIV;
    private TextView userNameTV;
    private TextView conetntTV;
    private TextView courseNameTV;
    private TextView dealPriceTV;
    private TextView oldPriceTV;
    /**
     * Supplies the image loader for all three pictures in setData, so it must be set before the
     * dialog is created.
     */
    private ViewHolder.Callback mCallback;
    /**
     * Group-buy product; when it is null, setData reads seckillProductEntity instead, so at least
     * one of the two must be set.
     */
    private GroupProductEntity entity;
    /**
     * Whenever this is non-null the invitation text switches to the seckill wording, even if
     * entity is also set.
     */
    private SeckillProductEntity seckillProductEntity;
    /**
     * The area rendered to a bitmap or image file for sharing and saving.
     */
    private LinearLayout shareContentLL;
    /**
     * Passed to ShareUtils.shareImage for both WeChat targets.
     */
    private Activity mActivity;

    /**
     * Unlike the themed constructor, this one leaves the window gravity at the theme's default.
     */
    public TuanGouShareDialog(@NonNull Context context) {
        super(context);
        linearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_share_tuangou, null).findViewById(R.id.shareDialogLL);
    }

    public TuanGouShareDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        linearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_share_tuangou, null).findViewById(R.id.shareDialogLL);
        getWindow().setGravity(Gravity.CENTER);
    }

    public TuanGouShareDialog setmCallback(ViewHolder.Callback mCallback) {
        this.mCallback = mCallback;
        return this;
    }

    public TuanGouShareDialog setEntity(GroupProductEntity entity) {
        this.entity = entity;
        return this;
    }

    public TuanGouShareDialog setSeckillEntity(SeckillProductEntity seckillProductEntity) {
        this.seckillProductEntity = seckillProductEntity;
        return this;
    }

    public TuanGouShareDialog setActivity(Activity mActivity) {
        this.mActivity = mActivity;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // On Lollipop and later, clears translucent status and lets the window draw system bar
        // backgrounds before the content is attached.
        if (window != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        ViewCompat.requestApplyInsets(linearLayout);
        setContentView(linearLayout);
    }

    @Override
    public void setContentView(View view) {
        // Views can only be looked up after super.setContentView attaches the layout; lookups,
        // listeners and setData all run from here, which onCreate reaches when the dialog is first
        // created.
        super.setContentView(view);
        courseImageRIV = findViewById(R.id.courseImageRIV);
        userNameTV = findViewById(R.id.userNameTV);
        conetntTV = findViewById(R.id.conetntTV);
        erweimaAIV = findViewById(R.id.erweimaAIV);
        userImageRIV = findViewById(R.id.userImageRIV);
        closeAIV = findViewById(R.id.closeAIV);
        dealPriceTV = findViewById(R.id.dealPriceTV);
        oldPriceTV = findViewById(R.id.oldPriceTV);
        courseNameTV = findViewById(R.id.courseNameTV);
        shareContentLL = findViewById(R.id.shareContentLL);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) courseImageRIV.getLayoutParams();
        // Pad devices get a taller course image, twice the pixel value of 500dp: if dip2px returns
        // 1000, the height becomes 2000.
        if (AccountManage.getInstance().getPhoneType().equals("pad")) {
            layoutParams.height = ImageUtils.dip2px(getContext(), 500) * 2;
            courseImageRIV.setLayoutParams(layoutParams);
        }

        closeAIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        shareContentLL.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Saves the content area only after WRITE_EXTERNAL_STORAGE is granted, then toasts
                // the returned path; a denial only shows a toast.
                AndPermission.with(getContext())
                        .runtime()
                        .permission("android.permission.WRITE_EXTERNAL_STORAGE")
                        .onGranted(permissions -> {
                            String path = ImageUtils.viewSaveToImage(shareContentLL);
                            ToastUtils.showShort("图片已保存" + path);
                        })
                        .onDenied(permissions -> {
                            ToastUtils.showShort("用户未同意储存权限");
                        })
                        .start();

                // Returning false leaves the long press unconsumed.
                return false;
            }
        });

        findViewById(R.id.weChatAIV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The content area is rendered at click time, so the shared bitmap holds whatever
                // images have loaded by then.
                Bitmap screenShotBitmap = ImageUtils.viewSaveToBitmap(shareContentLL);
                ShareUtils.shareImage(mActivity, null, 0, screenShotBitmap, SHARE_MEDIA.WEIXIN);
            }
        });

        findViewById(R.id.downImageAIV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same permission-gated save as the long press, reached by a tap.
                AndPermission.with(getContext())
                        .runtime()
                        .permission("android.permission.WRITE_EXTERNAL_STORAGE")
                        .onGranted(permissions -> {
                            String path = ImageUtils.viewSaveToImage(shareContentLL);
                            ToastUtils.showShort("图片已保存" + path);
                        })
                        .onDenied(permissions -> {
                            ToastUtils.showShort("用户未同意储存权限");
                        })
                        .start();
            }
        });

        findViewById(R.id.weChatFriendAIV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same capture as the WeChat button, sent to WeChat Moments instead.
                Bitmap screenShotBitmap = ImageUtils.viewSaveToBitmap(shareContentLL);
                ShareUtils.shareImage(mActivity, null, 0, screenShotBitmap, SHARE_MEDIA.WEIXIN_CIRCLE);
            }
        });

        setData();
    }

    /**
     * Fills the card from entity when present, otherwise from seckillProductEntity; prices get a
     * yuan suffix and the old price a prefix. Example: with both set, the group name, images and
     * prices show alongside the seckill invitation text.
     */
    private void setData() {
        if (entity == null) {
            ImageLoader.loadImage(mCallback.getImageLoader(), courseImageRIV, seckillProductEntity.getShareImgUrl());
            ImageLoader.loadImage(mCallback.getImageLoader(), erweimaAIV, seckillProductEntity.getShareQrCode());
            dealPriceTV.setText(seckillProductEntity.getDealPrice() + "元");
            oldPriceTV.setText("原价" + seckillProductEntity.getOldPrice());
            courseNameTV.setText(seckillProductEntity.getSeckillName());
        } else {
            ImageLoader.loadImage(mCallback.getImageLoader(), courseImageRIV, entity.getShareImgUrl());
            ImageLoader.loadImage(mCallback.getImageLoader(), erweimaAIV, entity.getShareQrCode());
            dealPriceTV.setText(entity.getDealPrice() + "元");
            oldPriceTV.setText("原价" + entity.getOldPrice());
            courseNameTV.setText(entity.getGroupName());
        }
        // Without a seckill entity, the content text keeps the layout's own value.
        if (seckillProductEntity != null) {
            conetntTV.setText("邀请您来一起参与秒杀优惠");
        }
        // Avatar and nickname come from the signed-in account, so a user must be logged in.
        ImageLoader.loadImage(mCallback.getImageLoader(), userImageRIV, AccountManage.getInstance().getUserInfo().getAvatar());
        userNameTV.setText(AccountManage.getInstance().getUserInfo().getNickName());

        // Draws the original price struck through.
        oldPriceTV.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

    }

}
