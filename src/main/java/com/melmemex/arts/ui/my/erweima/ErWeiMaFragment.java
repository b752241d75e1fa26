/*
 * Shows the signed-in user's invite image and avatar, both read from the AccountManage singleton,
 * and lets the user export the frame that holds the invite image. Tapping the download icon asks
 * for media or storage permission, using a different library and permission set depending on the
 * Android version. When permission is granted, the frame userErWeiMaFL is passed to
 * ImageUtils.viewSaveToImage, its return value is appended to a toast, and the screen is closed.
 * When permission is refused, only a toast is shown.
 */
package com.melmemex.arts.ui.my.erweima;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.melmemex.arts.R;
import com.melmemex.arts.common.ReflexFragmentActivity;
import com.melmemex.arts.common.fragment.ViewHolderFragment;
import com.melmemex.arts.common.ui.ToastUtils;
import com.melmemex.arts.common.ui.roundedimageview.RoundedImageView;
import com.melmemex.arts.common.utils.ImageLoader;
import com.melmemex.arts.instance.AccountManage;
import com.melmemex.arts.utils.ImageUtils;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.yanzhenjie.permission.AndPermission;

import rx.functions.Action1;

public class ErWeiMaFragment extends ViewHolderFragment {

    private TextView userNameTV;
    private FrameLayout userErWeiMaFL;
    private TextView userPhoneTV;
    private AppCompatImageView userErWeiMaAIV;
    private AppCompatImageView downImageACI;
    private RoundedImageView userImageRIV;

    /**
     * Opens this fragment through ReflexFragmentActivity with an empty argument bundle, so the
     * screen needs no caller-supplied arguments.
     */
    public static void show(Context context) {
        ReflexFragmentActivity.show(context, ErWeiMaFragment.class, new Bundle());
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_erweima;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        canBack();
        setTitle("我的二维码");
        setHeaderTopLLBackground(ContextCompat.getColor(mActivity, R.color.main_yl));

        userNameTV = (TextView) findView(R.id.userNameTV);
        userErWeiMaFL = (FrameLayout) findView(R.id.userErWeiMaFL);
        userPhoneTV = (TextView) findView(R.id.userPhoneTV);
        userErWeiMaAIV = (AppCompatImageView) findView(R.id.userErWeiMaAIV);
        downImageACI = (AppCompatImageView) findView(R.id.downImageACI);
        userImageRIV = (RoundedImageView) findView(R.id.userImageRIV);

        // Only the download icon is registered for clicks, so onClick handles just that id.
        addOnClickById(R.id.downImageACI);
    }

    @Override
    protected void initData() {
        // Both images come from the cached account; the avatar line expects getUserInfo() to
        // return an object, so it runs only for a signed-in user.
        ImageLoader.loadImage(getImageLoader(), userErWeiMaAIV, AccountManage.getInstance().getInviteUserImage());

        ImageLoader.loadImage(getImageLoader(), userImageRIV, AccountManage.getInstance().getUserInfo().getAvatar());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.downImageACI:
                // From API 33 (TIRAMISU) the three READ_MEDIA_* permissions are requested through
                // RxPermissions; on older versions WRITE_EXTERNAL_STORAGE is requested through
                // AndPermission instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    RxPermissions rxPermissions = new RxPermissions(mActivity);
                    rxPermissions.request(Manifest.permission.READ_MEDIA_IMAGES,
                            Manifest.permission.READ_MEDIA_VIDEO,
                            Manifest.permission.READ_MEDIA_AUDIO).subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean aBoolean) {
                            // RxPermissions.request with several permissions emits a single
                            // Boolean, which is true only when every one of them was granted.
                            if (aBoolean) {
                                //保存二维码图片
                                ToastUtils.showShort("图片已保存" + ImageUtils.viewSaveToImage(userErWeiMaFL));
                                // Finishing right after the save closes the screen, so each visit
                                // exports the image at most once.
                                finish();
                            } else {
                                ToastUtils.showShort("用户未同意储存权限");
                            }
                        }
                    });
                } else {
                    // AndPermission runs onGranted or onDenied after the runtime prompt; nothing
                    // happens until start() is called at the end of the chain.
                    AndPermission.with(getContext())
                            .runtime()
                            .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .onGranted(permissions -> {
                                //保存二维码图片
                                ToastUtils.showShort("图片已保存" + ImageUtils.viewSaveToImage(userErWeiMaFL));
                                // Mirrors the API 33 branch: the toast shows the save result, then
                                // the screen closes.
                                finish();
                            })
                            .onDenied(permissions -> {
                                ToastUtils.showShort("用户未同意储存权限");
                            })
                            .start();
                }

                break;
            default:
                break;
        }
    }
}
