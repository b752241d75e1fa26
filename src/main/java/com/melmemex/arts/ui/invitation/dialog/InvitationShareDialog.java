/*
 * Shows a centered invitation poster built from the entity's share image and QR code plus the
 * signed-in user's avatar and nickname. About one second after the poster first draws, it renders
 * the poster to a bitmap and hands it to ShareUtils for the chosen platform. The setters are
 * chained before the dialog is shown: onCreate calls setContentView, which binds the views and
 * runs setData, so callback, entity, activity and media must already be set by then. Long-pressing
 * the poster asks for storage permission and saves it as an image, and a share that is still
 * pending is cancelled when the dialog stops.
 */
package com.melmemex.arts.ui.invitation.dialog;

import static android.Manifest.permission.READ_MEDIA_AUDIO;
import static android.Manifest.permission.READ_MEDIA_IMAGES;
import static android.Manifest.permission.READ_MEDIA_VIDEO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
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
import com.melmemex.arts.entity.InvitationEntity;
import com.melmemex.arts.instance.AccountManage;
import com.melmemex.arts.utils.ImageUtils;
import com.melmemex.arts.utils.ShareUtils;
import com.prisavia.qysjui.qysjdialog.QYSJBaseDialog;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.yanzhenjie.permission.AndPermission;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class InvitationShareDialog extends QYSJBaseDialog {

    /**
     * Set once the delayed share has been scheduled, so later draw passes do not schedule it
     * again.
     */
    private boolean isShare;
    /**
     * Handle to the one-second timer that runs before sharing; it is cleared when the timer
     * completes and disposed in onStop if it is still pending.
     */
    private Disposable SecondDisposables;

    private LinearLayout linearLayout;
    private RoundedImageView courseImageRIV;
    private TextView userNameTV;
    private TextView conetntTV;
    private AppCompatImageView erweimaAIV;
    private RoundedImageView userImageRIV;
    private AppCompatImageView closeAIV;
    private LinearLayout shareContentLL;

    private InvitationEntity entity;
    private Activity mActivity;
    private ViewHolder.Callback mCallback;
    private SHARE_MEDIA media;

    public InvitationShareDialog(Context context) {
        super(context);
    }

    public InvitationShareDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        // Only the view with id shareDialogLL is kept from the inflated layout; onCreate later
        // sets it as the dialog content.
        linearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_share_invitation, null).findViewById(R.id.shareDialogLL);
        getWindow().setGravity(Gravity.CENTER);
    }

    public InvitationShareDialog setmCallback(ViewHolder.Callback mCallback) {
        this.mCallback = mCallback;
        return this;
    }

    public InvitationShareDialog setEntity(InvitationEntity entity) {
        this.entity = entity;
        return this;
    }

    public InvitationShareDialog setActivity(Activity activity) {
        this.mActivity = activity;
        return this;
    }

    public InvitationShareDialog setMedia(SHARE_MEDIA media) {
        this.media = media;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // On API 21 and later the window draws its own system bar backgrounds instead of using a
        // translucent status bar.
        if (null != window && Build.VERSION.SDK_INT >= 21) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        ViewCompat.requestApplyInsets(linearLayout);
        setContentView(linearLayout);
    }

    @Override
    public void setContentView(View view) {
        // View lookup and listener wiring happen right after the content is set, and the lookups
        // go through the dialog, so the content must contain every one of these ids.
        super.setContentView(view);
        courseImageRIV = findViewById(R.id.courseImageRIV);
        userNameTV = findViewById(R.id.userNameTV);
        conetntTV = findViewById(R.id.conetntTV);
        erweimaAIV = findViewById(R.id.erweimaAIV);
        userImageRIV = findViewById(R.id.userImageRIV);
        closeAIV = findViewById(R.id.closeAIV);
        shareContentLL = findViewById(R.id.shareContentLL);
        closeAIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        shareContentLL.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // On API 33 and later the three media-read permissions are requested through
                // RxPermissions, which emits a single boolean that is true only if all of them are
                // granted; older versions ask for external write access through AndPermission.
                if (Build.VERSION.SDK_INT >= 33) {
                    new RxPermissions(mActivity).request(READ_MEDIA_IMAGES,READ_MEDIA_VIDEO,READ_MEDIA_AUDIO)
                            .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean aBoolean) {
                            if (aBoolean) {
                                // The toast text is followed by whatever viewSaveToImage returns
                                // after rendering the poster.
                                ToastUtils.showShort("图片已保存" + ImageUtils.viewSaveToImage(shareContentLL));
                            } else {
                                ToastUtils.showShort("用户未同意储存权限");
                            }
                        }
                    });
                } else {
                    AndPermission.with(getContext())
                            .runtime()
                            .permission(WRITE_EXTERNAL_STORAGE)
                            .onGranted(permissions -> ToastUtils.showShort("图片已保存" + ImageUtils.viewSaveToImage(shareContentLL)))
                            .onDenied(permissions -> ToastUtils.showShort("用户未同意储存权限"))
                            .start();
                }
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        setData();
    }

    private void setData() {
        // Image URLs come from the entity, while the avatar and nickname come from the current
        // account, so AccountManage must hold user info when the dialog is created.
        ImageLoader.loadImage(mCallback.getImageLoader(), courseImageRIV, entity.getShareImgUrl());
        ImageLoader.loadImage(mCallback.getImageLoader(), erweimaAIV, entity.getShareQrCode());
        ImageLoader.loadImage(mCallback.getImageLoader(), userImageRIV, AccountManage.getInstance().getUserInfo().getAvatar());
        userNameTV.setText(AccountManage.getInstance().getUserInfo().getNickName());
        conetntTV.setText("长按保存图片扫一扫跟我一起学画画");
        shareContentLL.getViewTreeObserver().addOnDrawListener(new ViewTreeObserver.OnDrawListener() {
            @Override
            public void onDraw() {
                //在绘制完成后绘制的这个方法会被调用一次，所以写个变量防止重新加载
                if (!isShare) {
                    // intervalRange(0, 2, 0, 1, SECONDS) emits 0 at once and 1 a second later,
                    // then completes. The emitted values are ignored, and the share runs in
                    // doOnComplete on the main thread because of observeOn, so the poster is
                    // captured about one second after its first draw.
                    SecondDisposables = Flowable.intervalRange(0, 2, 0, 1, TimeUnit.SECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnComplete(() -> {
                                // The timer disposes and clears its own handle before sharing, so
                                // the null check in onStop skips it afterwards.
                                SecondDisposables.dispose();
                                SecondDisposables = null;

                                // The poster view is rendered to a bitmap at this moment, so only
                                // the images that have loaded by then appear in the shared
                                // picture.
                                ShareUtils.shareImage(mActivity, null, 0, ImageUtils.viewSaveToBitmap(shareContentLL), media);

                            })
                            .subscribe(aLong -> {

                            });
                    isShare = true;
                }

            }
        });
    }

    /**
     * Returns the poster root; it is only set by the two-argument constructor.
     */
    public LinearLayout getLinearLayout() {
        return linearLayout;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closing the poster before its share starts cancels the share.
        if (SecondDisposables != null) {
            SecondDisposables.dispose();
        }
    }
}
