/*
 * Builds a centred share card for one XfgUcContentEntity: course image, share QR code, the current
 * user's avatar and nickname, and a 第N幅 label. Images are taller on "pad" devices. Build it with
 * the two-argument constructor, which inflates the layout, then set the activity, callback,
 * number, type and data before the first show, because onCreate hands the layout to the overridden
 * setContentView, which binds the views and calls initData. initData starts a short timer whose
 * completion captures the card frame and then shares or saves it according to type; onStop
 * disposes that timer.
 */
package com.melmemex.arts.ui.wanzhuanyishu.task.dialog;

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
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

//分享专辑内容dialog

public class ShareUcContent2Dialog extends QYSJBaseDialog {

    /**
     * Root of the inflated layout, set only by the two-argument constructor; onCreate installs it
     * as the dialog content and getLinearLayout exposes it.
     */
    private LinearLayout linearLayout;
    private AppCompatImageView closeAIV,erweimaAIV,share_imageAIV;

    private RoundedImageView courseImageRIV;
    private TextView userNameTV;
    private TextView conetntTV;
    private RoundedImageView userImageRIV;
    /**
     * Supplies the image loader that initData dereferences, so it must be set before the first
     * show or initData throws a NullPointerException.
     */
    private ViewHolder.Callback mCallback;
    private XfgUcContentEntity entity;
    private Activity mActivity;
    /**
     * Shown as 第<number>幅, e.g. "12" gives 第12幅; string concatenation turns a null into the text
     * null.
     */
    private String number;
    private FrameLayout shareContentFL;
    /**
     * Chooses the action run when the timer completes; the default 0 matches no branch.
     */
    private int type;
    /**
     * Handle of the capture timer started in initData and disposed in onStop.
     */
    private Disposable mdDisposable;


    public LinearLayout getLinearLayout() {
        return linearLayout;
    }

    /**
     * Unlike the two-argument constructor, this one leaves linearLayout unset.
     */
    public ShareUcContent2Dialog(Context context) {
        super(context);
    }

    /**
     * Inflates with a null parent and keeps only the view with id shareDialogLL as the content
     * root; the window is centred.
     */
    public ShareUcContent2Dialog(Context context, int themeResId) {
        super(context, themeResId);

        View v = getLayoutInflater().inflate(R.layout.dialog_share_uc_content_2, null);
        linearLayout = v.findViewById(R.id.shareDialogLL);
        getWindow().setGravity(Gravity.CENTER);



    }

    /**
     * This and the other chained setters only store a value; initData reads them once when the
     * dialog is first created, so a value set after the first show does not change the card.
     */
    public ShareUcContent2Dialog setmActivity(Activity mActivity){
        this.mActivity=mActivity;
        return this;
    }

    public ShareUcContent2Dialog setmCallback(ViewHolder.Callback mCallback){
        this.mCallback=mCallback;
        return this;
    }


    public ShareUcContent2Dialog setNumber(String number){
        this.number=number;
        return this;
    }

    public ShareUcContent2Dialog setType(int type){
        this.type=type;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getWindow can return null, hence the check before touching flags.
        Window window = this.getWindow();
        if (window != null) {
            // Limited to API 21 and up, where FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS exists; clearing
            // translucent status lets the window draw its own status bar background.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
        }
        ViewCompat.requestApplyInsets(linearLayout);
        // Goes through the override below, which binds the views and loads the data.
        setContentView(linearLayout);
    }

    @Override
    public void setContentView(@NonNull View view) {
        super.setContentView(view);



        courseImageRIV = findViewById(R.id.courseImageRIV);
        userNameTV = findViewById(R.id.userNameTV);
        conetntTV = findViewById(R.id.conetntTV);
        erweimaAIV = findViewById(R.id.erweimaAIV);
        userImageRIV = findViewById(R.id.userImageRIV);
        userImageLL = findViewById(R.id.userImageLL);
        closeAIV=findViewById(R.id.closeAIV);
        shareContentFL=findViewById(R.id.shareContentFL);
        share_imageAIV=findViewById(R.id.share_imageAIV);

        // The casts require the course and share images to sit in a LinearLayout and the avatar
        // block in a FrameLayout; any other parent type throws ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) courseImageRIV.getLayoutParams();
        LinearLayout.LayoutParams share_imageAIV_Params = (LinearLayout.LayoutParams) share_imageAIV.getLayoutParams();
        FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) userImageLL.getLayoutParams();

        // equals is called on getPhoneType's result. On "pad" the course image height becomes
        // twice the converted 550 dp and the share image twice the converted 100 dp.
        if(AccountManage.getInstance().getPhoneType().equals("pad")){

            layoutParams.height=ImageUtils.dip2px(getContext(),550)*2;
            share_imageAIV_Params.height=ImageUtils.dip2px(getContext(),100)*2;

            courseImageRIV.setLayoutParams(layoutParams);
            share_imageAIV.setLayoutParams(share_imageAIV_Params);
        }else{

            // Non-pad devices keep the XML image sizes and instead raise the avatar block with a
            // bottom margin of twice the converted 170 dp.
            layoutParams2.bottomMargin=ImageUtils.dip2px(getContext(),170)*2;
            userImageLL.setLayoutParams(layoutParams2);
        }

        closeAIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });





        initData();

    }

    /**
     * Avatar container bound in setContentView; its margin changes only on non-pad devices.
     */
    private LinearLayout userImageLL;

    /**
     * entity supplies the course image and QR code URLs read in initData.
     */
    public ShareUcContent2Dialog setData( XfgUcContentEntity entity) {
        this.entity=entity;
        return this;
    }

    /**
     * The avatar and nickname come from AccountManage's current user, not from entity.
     * intervalRange emits on RxJava's computation scheduler, so observeOn moves the completion to
     * the main thread, where drawing the frame into a bitmap and showing a toast must happen.
     */
    private void initData() {
        ImageLoader.loadImage(mCallback.getImageLoader(), courseImageRIV, entity.getImgUrl());
        ImageLoader.loadImage(mCallback.getImageLoader(), erweimaAIV, entity.getShareQrCode());
        ImageLoader.loadImage(mCallback.getImageLoader(), userImageRIV,AccountManage.getInstance().getUserInfo().getAvatar());

        userNameTV.setText(AccountManage.getInstance().getUserInfo().getNickName());
        conetntTV.setText("第" + number+ "幅");

        /*三秒后按type分享或保存当前显示的内容*/

        mdDisposable = Flowable.intervalRange(0, 3, 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(() -> {

                    // intervalRange emits 0, 1, 2 at 0 s, 1 s and 2 s, so completion comes about
                    // two seconds after show, giving the images time to load before the frame is
                    // captured. Dismissing the dialog first cancels it. Any type other than 1, 2
                    // or 3 only shows the card.
                    if(type==1)
                        ShareUtils.shareImage(mActivity,null,0, ImageUtils.viewSaveToBitmap(shareContentFL),SHARE_MEDIA.WEIXIN);
                    else if(type==2)
                        ShareUtils.shareImage(mActivity,null,0, ImageUtils.viewSaveToBitmap(shareContentFL),SHARE_MEDIA.WEIXIN_CIRCLE);
                    else if(type==3)
                        ToastUtils.showShort("图片已保存"+ImageUtils.viewSaveToImage(shareContentFL));
                })
                .subscribe(t -> { });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dialog.onStop runs on dismiss, so disposing here cancels a pending capture; it relies on
        // initData having set mdDisposable.
        mdDisposable.dispose();
    }
}
