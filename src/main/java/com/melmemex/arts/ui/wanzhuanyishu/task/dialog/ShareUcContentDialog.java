/*
 * Shows a centred share card for one XfgUcContentEntity: course image, share QR code, the current
 * user's avatar and nickname, and a 第N幅 label, with taller images on "pad" devices. Three buttons
 * capture the card frame and share it to WeChat, share it to WeChat moments, or save it to
 * storage. Each button first asks for storage-related permissions, and a denial shows a toast
 * instead. Build it with the two-argument constructor, then set the activity, callback, number and
 * data before the first show, because onCreate passes the layout to the overridden setContentView,
 * which binds the views and calls initData.
 */
package com.melmemex.arts.ui.wanzhuanyishu.task.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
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
import com.melmemex.arts.entity.XfgUcContentEntity;
import com.melmemex.arts.instance.AccountManage;
import com.melmemex.arts.utils.ImageUtils;
import com.melmemex.arts.utils.ShareUtils;
import com.prisavia.qysjui.qysjdialog.QYSJBaseDialog;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.yanzhenjie.permission.AndPermission;

import rx.functions.Action1;

//分享作品内容dialog

public class ShareUcContentDialog extends QYSJBaseDialog {

    /**
     * Root of the inflated layout, set only by the two-argument constructor and installed as
     * content in onCreate.
     */
    private LinearLayout linearLayout;
    private AppCompatImageView closeAIV,erweimaAIV,share_imageAIV;

    private RoundedImageView courseImageRIV;
    private TextView userNameTV;
    private TextView conetntTV;
    private RoundedImageView userImageRIV;
    /**
     * Holds the image loader that initData dereferences, so it must be set before the first show.
     */
    private ViewHolder.Callback mCallback;
    private XfgUcContentEntity entity;
    /**
     * Needed by RxPermissions and ShareUtils in the click handlers, so it must be set before any
     * button is pressed.
     */
    private Activity mActivity;
    private String number;
    /**
     * Frame whose drawn content every share and save button captures.
     */
    private FrameLayout shareContentFL;


    public LinearLayout getLinearLayout() {
        return linearLayout;
    }

    /**
     * Leaves linearLayout unset, unlike the two-argument constructor.
     */
    public ShareUcContentDialog(Context context) {
        super(context);
    }

    /**
     * Inflates with a null parent, keeps the shareDialogLL view as the content root, and centres
     * the window.
     */
    public ShareUcContentDialog(Context context, int themeResId) {
        super(context, themeResId);

        View v = getLayoutInflater().inflate(R.layout.dialog_share_uc_content, null);
        linearLayout = v.findViewById(R.id.shareDialogLL);
        getWindow().setGravity(Gravity.CENTER);



    }

    /**
     * Chained setters only store values; initData reads number once at creation, so values set
     * after the first show are not displayed.
     */
    public ShareUcContentDialog setmActivity(Activity mActivity){
        this.mActivity=mActivity;
        return this;
    }

    public ShareUcContentDialog setmCallback(ViewHolder.Callback mCallback){
        this.mCallback=mCallback;
        return this;
    }


    public ShareUcContentDialog setNumber(String number){
        this.number=number;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getWindow may return null, hence the guard.
        Window window = this.getWindow();
        if (window != null) {
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS exists from API 21, so both flag changes are
            // limited to that level.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
        }
        ViewCompat.requestApplyInsets(linearLayout);
        // Goes through the override below, which binds views, wires the buttons and loads the
        // data.
        setContentView(linearLayout);
    }

    @Override
    public void setContentView(@NonNull View view) {
        // Only this View overload wires the dialog; findViewById searches the content just set, so
        // every lookup and listener must follow super.
        super.setContentView(view);



        courseImageRIV = findViewById(R.id.courseImageRIV);
        userNameTV = findViewById(R.id.userNameTV);
        conetntTV = findViewById(R.id.conetntTV);
        share_imageAIV = findViewById(R.id.share_imageAIV);
        erweimaAIV = findViewById(R.id.erweimaAIV);
        userImageRIV = findViewById(R.id.userImageRIV);
        closeAIV=findViewById(R.id.closeAIV);
        shareContentFL=findViewById(R.id.shareContentFL);

        // Both casts require a LinearLayout parent; any other parent type throws
        // ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) courseImageRIV.getLayoutParams();
        LinearLayout.LayoutParams share_imageAIV_Params = (LinearLayout.LayoutParams) share_imageAIV.getLayoutParams();

        // On "pad" the course image height becomes twice the converted 550 dp and the share image
        // twice the converted 100 dp; other devices keep the XML sizes.
        if(AccountManage.getInstance().getPhoneType().equals("pad")){

            layoutParams.height=ImageUtils.dip2px(getContext(),550)*2;
            share_imageAIV_Params.height=ImageUtils.dip2px(getContext(),100)*2;

            courseImageRIV.setLayoutParams(layoutParams);
            share_imageAIV.setLayoutParams(share_imageAIV_Params);
        }



        //微信分享
        findViewById(R.id.weChatAIV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // From Android 13 (TIRAMISU) access is requested as the three READ_MEDIA
                // permissions through RxPermissions; older versions ask for WRITE_EXTERNAL_STORAGE
                // through AndPermission. Both paths capture the frame only after a grant.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
                    // request with several permissions emits one Boolean, true only when every
                    // permission is granted.
                    new RxPermissions(mActivity).request(Manifest.permission.READ_MEDIA_IMAGES,
                            Manifest.permission.READ_MEDIA_VIDEO,
                            Manifest.permission.READ_MEDIA_AUDIO
                    ).subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean aBoolean) {
                            if (aBoolean){
                                // The bitmap is taken at grant time, so it shows only the images
                                // that have loaded by then.
                                ShareUtils.shareImage(mActivity,null,0, ImageUtils.viewSaveToBitmap(shareContentFL),SHARE_MEDIA.WEIXIN);
                            } else {
                                ToastUtils.showShort("用户未同意储存权限");
                            }
                        }
                    });
                } else {
                    // AndPermission uses the dialog's context; onGranted and onDenied are
                    // registered before start launches the request.
                    AndPermission.with(getContext())
                            .runtime()
                            .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .onGranted(permissions -> {
                                ShareUtils.shareImage(mActivity,null,0, ImageUtils.viewSaveToBitmap(shareContentFL),SHARE_MEDIA.WEIXIN);
                            })
                            .onDenied(permissions -> {
                                ToastUtils.showShort("用户未同意储存权限");
                            })
                            .start();
                }

            }
        });


       //微信朋友圈分享
        findViewById(R.id.weChatFriendAIV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Same two-path permission flow as the WeChat button; only the target
                // SHARE_MEDIA.WEIXIN_CIRCLE differs.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
                    new RxPermissions(mActivity).request(Manifest.permission.READ_MEDIA_IMAGES,
                            Manifest.permission.READ_MEDIA_VIDEO,
                            Manifest.permission.READ_MEDIA_AUDIO
                    ).subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean aBoolean) {
                            if (aBoolean){
                                // Captured at grant time, after the permission dialog closes.
                                ShareUtils.shareImage(mActivity,null,0, ImageUtils.viewSaveToBitmap(shareContentFL),SHARE_MEDIA.WEIXIN_CIRCLE);
                            } else {
                                ToastUtils.showShort("用户未同意储存权限");
                            }
                        }
                    });
                } else {
                    AndPermission.with(getContext())
                            .runtime()
                            .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .onGranted(permissions -> {
                                ShareUtils.shareImage(mActivity,null,0, ImageUtils.viewSaveToBitmap(shareContentFL),SHARE_MEDIA.WEIXIN_CIRCLE);
                            })
                            .onDenied(permissions -> {
                                ToastUtils.showShort("用户未同意储存权限");
                            })
                            .start();
                }
            }
        });


        //图片下载到本地
        findViewById(R.id.downImageAIV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same permission flow, but on a grant viewSaveToImage writes the frame and its
                // return value is appended to the 图片已保存 toast.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
                    new RxPermissions(mActivity).request(Manifest.permission.READ_MEDIA_IMAGES,
                            Manifest.permission.READ_MEDIA_VIDEO,
                            Manifest.permission.READ_MEDIA_AUDIO
                    ).subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean aBoolean) {
                            if (aBoolean){
                                // The save runs inside the toast expression, so the toast appears
                                // only after the file write returns.
                                ToastUtils.showShort("图片已保存"+ImageUtils.viewSaveToImage(shareContentFL));
                            } else {
                                ToastUtils.showShort("用户未同意储存权限");
                            }
                        }
                    });
                } else {
                    // Below Android 13 the save follows a WRITE_EXTERNAL_STORAGE grant.
                    AndPermission.with(getContext())
                            .runtime()
                            .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .onGranted(permissions -> {
                                //保存图片
                                ToastUtils.showShort("图片已保存"+ImageUtils.viewSaveToImage(shareContentFL));
                            })
                            .onDenied(permissions -> {
                                ToastUtils.showShort("用户未同意储存权限");
                            })
                            .start();
                }
            }
        });


        closeAIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss only closes the dialog; pending permission requests are not cancelled
                // here.
                dismiss();
            }
        });

        // Content is loaded once, when the content view is first set.
        initData();

    }

    /**
     * entity supplies the course image and QR code URLs that initData reads.
     */
    public ShareUcContentDialog setData( XfgUcContentEntity entity) {
        this.entity=entity;
        return this;
    }

    private void initData() {
        // All three loads go through mCallback's loader; the avatar and nickname come from
        // AccountManage's current user, not from entity.
        ImageLoader.loadImage(mCallback.getImageLoader(), courseImageRIV, entity.getImgUrl());
        ImageLoader.loadImage(mCallback.getImageLoader(), erweimaAIV, entity.getShareQrCode());
        ImageLoader.loadImage(mCallback.getImageLoader(), userImageRIV,AccountManage.getInstance().getUserInfo().getAvatar());

        userNameTV.setText(AccountManage.getInstance().getUserInfo().getNickName());
        // For example, number "7" gives 第7幅, and a null number gives 第null幅.
        conetntTV.setText("第" + number+ "幅");
    }
}
