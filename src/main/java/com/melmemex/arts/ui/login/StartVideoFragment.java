/*
 * Runs a start screen that fetches one index item from the server and shows it either as an image
 * (animated or still) or as a video, then sends the user on. All onward navigation goes through
 * roadSign, reached from the skip button, the end of the video, a tap on the video, or a short
 * timer after an image is shown. roadSign first shows YinSZCDialog until a stored MMKV flag is
 * set. It then sends users with an empty authorization to LoginFragment, and all others through
 * getUserInfo, which loads the user before opening MainActivity. The timer field is shared by
 * getData, roadSign and onDestroy, and each of them may stop or replace it.
 */
package com.melmemex.arts.ui.login;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.appcompat.widget.AppCompatImageView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.melmemex.arts.MainActivity;
import com.melmemex.arts.R;
import com.melmemex.arts.callback.JsonCallback;
import com.melmemex.arts.callback.model.MyResponse;
import com.melmemex.arts.common.ReflexFragmentActivity;
import com.melmemex.arts.common.fragment.ViewHolderFragment;
import com.melmemex.arts.common.ui.ToastUtils;
import com.melmemex.arts.common.utils.ImageLoader;
import com.melmemex.arts.entity.XfgAppIndexEntity;
import com.melmemex.arts.entity.XfgUserEntity;
import com.melmemex.arts.instance.AccountManage;
import com.melmemex.arts.push.PushHelper;
import com.melmemex.arts.ui.login.dialog.YinSZCDialog;
import com.prisavia.qysjui.utils.Utils;
import com.tencent.mmkv.MMKV;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

public class StartVideoFragment extends ViewHolderFragment {

    /**
     * Opens this fragment inside ReflexFragmentActivity with an empty argument bundle.
     */
    public static void show(Context context) {
        ReflexFragmentActivity.show(context, StartVideoFragment.class, new Bundle());
    }

    private VideoView videoV;
    private AppCompatImageView imageACI;
    private RelativeLayout startImageRL;
    /**
     * Holds the countdown started for image items; it stays null when the item is a video or the
     * request has not succeeded.
     */
    private Disposable timer;

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_start_video;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        videoV = (VideoView) findView(R.id.videoV);
        imageACI = (AppCompatImageView) findView(R.id.imageACI);
        startImageRL = (RelativeLayout) findView(R.id.startImageRL);
        addOnClickById(R.id.goOnTV);
        // When playback finishes, the flow goes on with a null model, so a finished video is
        // routed the same way as the skip button.
        videoV.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                roadSign(null);
            }
        });
    }

    @Override
    protected void initData() {
        getData();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.goOnTV) {
            roadSign(null);
        }
    }

    @Override
    protected boolean isNavigationBar() {
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only pauses. Nothing in this class restarts playback on resume.
        if (videoV.isPlaying()) {
            videoV.pause(); // 暂停
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing the countdown stops its completion action from calling roadSign after the
        // fragment is gone.
        if (timer != null) timer.dispose();
    }

    private void getData() {
        GetRequest<MyResponse<XfgAppIndexEntity>> getRequest = OkGo.get("https://www.artsapp.example/api/system/app/appindex/getRoundAppIndex");
        // Sends locationType=2 to select which index item the server returns.
        getRequest.params("locationType", "2");
        getRequest.execute(new JsonCallback<MyResponse<XfgAppIndexEntity>>() {
            @Override
            public void onSuccess(Response<MyResponse<XfgAppIndexEntity>> response) {
                super.onSuccess(response);
                // Only a fileType of exactly "1" is shown as an image. Any other value is treated
                // as a video, and getImg is then used as the video path.
                if (response.body().getData().getFileType().equals("1")) {
                    imageACI.setVisibility(View.VISIBLE);
                    videoV.setVisibility(View.GONE);
                    // The check is a plain substring match, so any URL containing "gif" anywhere
                    // is loaded through the GIF loader.
                    if (response.body().getData().getImg().contains("gif")) {
                        ImageLoader.loadImageASGif(getImageLoader(), null, imageACI, response.body().getData().getImg());
                    } else {
                        ImageLoader.loadImage(getImageLoader(), imageACI, response.body().getData().getImg());
                    }
                    // intervalRange(0, 3, 0, 1, SECONDS) emits 0, 1 and 2 at about 0 s, 1 s and 2
                    // s, then completes. roadSign therefore runs about two seconds after the image
                    // starts loading, on the main thread, and receives the loaded model.
                    timer = Flowable.intervalRange(0, 3, 0, 1, TimeUnit.SECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnComplete(() -> roadSign(response.body().getData())).subscribe();
                } else {
                    imageACI.setVisibility(View.GONE);
                    videoV.setVisibility(View.VISIBLE);
                    // Playback is started right after the path is set. The prepared listener below
                    // only hides the startImageRL cover once the player is ready.
                    videoV.setVideoPath(response.body().getData().getImg());
                    videoV.start();
                    XfgAppIndexEntity model = response.body().getData();
                    videoV.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mediaPlayer) {
                            startImageRL.setVisibility(View.GONE);
                        }
                    });
                    // Only a tap on the video passes the model on. The completion listener and the
                    // skip button pass null instead.
                    videoV.setOnClickListener(new Utils.OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View view) {
                            roadSign(model);
                        }
                    });
                }
            }

            @Override
            public void onError(Response<MyResponse<XfgAppIndexEntity>> response) {
                super.onError(response);
                // Prefixing with "" turns a null exception message into the text "null" rather
                // than failing. After an error, only the skip button can move the user on.
                ToastUtils.showShort("" + response.getException().getMessage());
            }

            @Override
            public String getFormat() {
                return "yyyy-MM-dd HH:mm:ss";
            }
        });
    }

    private void roadSign(XfgAppIndexEntity model) {
        // The timer is stopped so it cannot lead here a second time after the skip button.
        if (timer != null) timer.dispose();
        // While the flag is false, the dialog is shown every time this point is reached. Only
        // okClick sets the flag, so declining keeps it false.
        if (MMKV.defaultMMKV().getBoolean("SystemYSZCApp", false) == false) {
            new YinSZCDialog(mActivity, R.style.QYSJDialogStyle)
                    .setmCallback(new YinSZCDialog.OnClickListener() {
                        @Override
                        public void noClick() {
                            // Declining closes this screen without going to login or to the main
                            // screen.
                            finish();
                        }

                        @Override
                        public void okClick() {
                            // The flag is stored before PushHelper.initFenXiang and the login
                            // check run, so later launches take the else branch directly.
                            MMKV.defaultMMKV().putBoolean("SystemYSZCApp", true);
                            PushHelper.initFenXiang(mActivity);
                            if (TextUtils.isEmpty(AccountManage.getInstance().getAuthorization())) {
                                LoginFragment.show(mActivity);
                                finish();
                            } else {
                                getUserInfo(model);
                            }
                        }
                    })
                    .show();
        } else {
            // Same routing as after okClick, without the dialog or initFenXiang.
            if (TextUtils.isEmpty(AccountManage.getInstance().getAuthorization())) {
                LoginFragment.show(mActivity);
                finish();
            } else {
                getUserInfo(model);
            }
        }
    }

    private void getUserInfo(XfgAppIndexEntity model) {
        GetRequest<MyResponse<XfgUserEntity>> getRequest = OkGo.get("https://www.artsapp.example/api/system/app/xfg/user/getUser");
        getRequest.execute(new JsonCallback<MyResponse<XfgUserEntity>>() {
            @Override
            public void onSuccess(Response<MyResponse<XfgUserEntity>> response) {
                super.onSuccess(response);
                // The user must be stored first, because the next request reads its id back from
                // AccountManage.
                AccountManage.getInstance().setUserInfo(response.body().getData());
                GetRequest<MyResponse<String>> getRequest = OkGo.get("https://www.artsapp.example/api/system/app/xfg/user/getUserQrCode");
                getRequest.params("userId", AccountManage.getInstance().getUserInfo().getId().longValue());
                // The QR code request is started but not waited for. MainActivity opens right
                // away, so the invite image may be set after the main screen is showing.
                getRequest.execute(new JsonCallback<MyResponse<String>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<String>> response) {
                        super.onSuccess(response);
                        AccountManage.getInstance().setInviteUserImage(response.body().getData());
                    }

                    @Override
                    public String getFormat() {
                        return "yyyy-MM-dd hh:mm:ss";
                    }
                });
                MainActivity.show(mActivity);
                PushHelper.init(mActivity);
                // The model can be null here when the flow came from the skip button or the end of
                // the video.
                com.melmemex.arts.utils.Utils.xfgIndexTypeTZ(mActivity, model);
                // Nothing here handles a failed user request, so on failure this screen stays
                // open.
                finish();
            }

            @Override
            public String getFormat() {
                return "yyyy-MM-dd hh:mm:ss";
            }
        });
    }
}
