/*
 * Runs the launch screen. It fetches one promotional item from the app-index endpoint and shows it
 * as either an image or a video. It then moves on through roadSign(XfgAppIndexEntity) when a
 * countdown ends, the skip button is tapped, the video ends or the video is tapped. That step asks
 * once for privacy consent, which is stored in MMKV, then either opens login or loads the user
 * profile and opens MainActivity with the launching intent's extInfo. Push payloads received here
 * are parsed into AccountManage, where MainActivity acts on them.
 */
package com.melmemex.arts;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.melmemex.arts.callback.JsonCallback;
import com.melmemex.arts.callback.model.MyResponse;
import com.melmemex.arts.common.ui.ToastUtils;
import com.melmemex.arts.common.utils.ImageLoader;
import com.melmemex.arts.common.utils.log.KLog;
import com.melmemex.arts.entity.XfgAppIndexEntity;
import com.melmemex.arts.entity.XfgUserEntity;
import com.melmemex.arts.instance.AccountManage;
import com.melmemex.arts.push.PushHelper;
import com.melmemex.arts.ui.login.LoginFragment;
import com.melmemex.arts.ui.login.dialog.YinSZCDialog;
import com.melmemex.arts.ui.wanzhuanyishu.GSYUtils.EmptyControlVideo;
import com.prisavia.qysjui.utils.Utils;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.tencent.mmkv.MMKV;
import com.umeng.message.UmengNotifyClickActivity;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Extending UmengNotifyClickActivity is what routes notification-click intents into onMessage.
 */
public class AppStart extends UmengNotifyClickActivity {

    private EmptyControlVideo videoV;
    private RelativeLayout startImageRL;
    private AppCompatImageView imageACI;
    private RequestManager requestManager;
    private AppCompatImageView lastImageAIV;

    private int endRange;
    /**
     * Item from the last successful getData response; it must be set before the no-argument
     * roadSign runs, which the video branch's countdown calls only after assigning it.
     */
    private XfgAppIndexEntity entity;

    private boolean isVideoOK;
    /**
     * Deep-link text from the launching intent, forwarded unchanged to MainActivity.show once the
     * user profile has loaded.
     */
    private String extInfo;
    /**
     * Countdown subscription started in getData; kept so onDestroy and roadSign(XfgAppIndexEntity)
     * can dispose it.
     */
    private Disposable timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_start);
        videoV = (EmptyControlVideo) findViewById(R.id.videoV);
        imageACI = (AppCompatImageView) findViewById(R.id.imageACI);
        startImageRL = (RelativeLayout) findViewById(R.id.startImageRL);
        lastImageAIV = (AppCompatImageView) findViewById(R.id.lastImageAIV);
        requestManager = Glide.with(this);
        endRange = 1;
        // The request starts before the skip listener and screen metrics below are set; its
        // success callback reads the phone type stored at the end of this method.
        getData();

        findViewById(R.id.goOnTV).setOnClickListener(new Utils.OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Skip passes a null entity, which getUserInfo later hands on to xfgIndexTypeTZ.
                roadSign(null);
            }
        });
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int widthPixels = dm.widthPixels;
        int heightPixels = dm.heightPixels;
        String type = com.melmemex.arts.utils.Utils.isPad(this) ? "pad" : "phone";
        // Stores device class and pixel size globally; getData's video branch uses the fileUrl
        // video only when this is "pad".
        AccountManage.getInstance().setPhoneTypeWidthHeight(type, widthPixels, heightPixels);
        extInfo = getIntent().getStringExtra("extInfo");
    }


    private void checkFirst() {
        Flowable.intervalRange(0, 3, 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(AppStart.this::roadSign)
                .subscribe();
    }

    /**
     * Ends the static start-image phase by hiding startImageRL and, for a video item (fileType
     * other than "1"), starting playback; the video branch's countdown calls it about two seconds
     * after the response.
     */
    private void roadSign() {
        endRange = 0;
        startImageRL.setVisibility(View.GONE);
        endRange = 1;
        if (!entity.getFileType().equals("1")) {
            videoV.startPlayLogic();
        }
    }

    @Override
    public void onMessage(Intent intent) {
        if (intent != null) {
            super.onMessage(intent);
            String message = intent.getStringExtra("body");
            Log.d("AppStart", message + "");
            if (!TextUtils.isEmpty(message)) {
                Map map = new Gson().fromJson(message, new TypeToken<Map<String, Object>>() {
                }.getType());
                try {
                    Map extra = (Map) map.get("extra");
                    // String.valueOf turns a missing key into the text "null" rather than a null
                    // reference; if "extra" is absent or not an object, the try throws and the
                    // payload is ignored.
                    String pushType = String.valueOf(extra.get("pushType"));
                    String params = String.valueOf(extra.get("param"));
                    AccountManage.getInstance().setPushType(pushType);
                    AccountManage.getInstance().setParams(params);
                } catch (Exception ex) {

                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoV != null) {
            // Pauses playback while the screen is not in front.
            videoV.onVideoPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing the countdown stops a later completion from calling roadSign after the
        // activity is gone, and clearing the callback before release keeps player events from
        // navigating.
        if (timer != null) timer.dispose();
        GSYVideoManager.releaseAllVideos();
        if (videoV != null) {
            videoV.setVideoAllCallBack(null);
            videoV.release();
        }
    }

    private void getData() {
        // locationType "2" is the only query parameter; the response carries a single
        // XfgAppIndexEntity.
        GetRequest<MyResponse<XfgAppIndexEntity>> post =
                OkGo.<MyResponse<XfgAppIndexEntity>>get("https://api.arts-app.example/api/system/app/appindex/getRoundAppIndex").params("locationType", "2");
        post.execute(new JsonCallback<MyResponse<XfgAppIndexEntity>>() {
            @Override
            public void onSuccess(Response<MyResponse<XfgAppIndexEntity>> response) {
                super.onSuccess(response);
                // Kept in the field for the no-argument roadSign; fileType "1" marks an image, any
                // other value a video.
                entity = response.body().getData();
                if (response.body().getData().getFileType().equals("1")) {
                    //图片
                    imageACI.setVisibility(View.VISIBLE);
                    videoV.setVisibility(View.GONE);
                    // GIF detection is a substring test on the URL, so any image URL containing
                    // "gif" anywhere is loaded as an animation.
                    if (response.body().getData().getImg().contains("gif")) {
                        ImageLoader.loadImageASGif(requestManager, null, imageACI, response.body().getData().getImg());
                    } else {
                        ImageLoader.loadImage(requestManager, imageACI, response.body().getData().getImg());
                    }
                    // intervalRange(0, 3, 0, 1, SECONDS) emits 0, 1 and 2 at 0 s, 1 s and 2 s and
                    // completes right after the last, so the image stays about two seconds before
                    // roadSign(entity) moves on.
                    timer = Flowable.intervalRange(0, 3, 0, 1, TimeUnit.SECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnComplete(() -> roadSign(response.body().getData()))
                            .subscribe();
                } else {
                    //视频
                    imageACI.setVisibility(View.GONE);
                    videoV.setVisibility(View.VISIBLE);
                    GSYVideoType.setShowType(4);
                    if (AccountManage.getInstance().getPhoneType().equals("pad")) {
                        // On pads the video URL is fileUrl, on phones it is img; in both cases the
                        // same URL with a snapshot query appended supplies the still loaded into
                        // lastImageAIV.
                        ImageLoader.loadImage(Glide.with(AppStart.this), lastImageAIV, response.body().getData().getFileUrl() + "?spm=qipa250&x-oss-process=video/snapshot,t_7000,f_jpg,t_1000000000000000000");
                        videoV.setUp(response.body().getData().getFileUrl(), true, "");
                    } else {
                        ImageLoader.loadImage(Glide.with(AppStart.this), lastImageAIV, response.body().getData().getImg() + "?spm=qipa250&x-oss-process=video/snapshot,t_7000,f_jpg,t_1000000000000000000");
                        videoV.setUp(response.body().getData().getImg(), true, "");
                    }
                    // Local copy captured by onClickBlank, so a tap passes this response's item.
                    XfgAppIndexEntity entity = response.body().getData();
                    videoV.setVideoAllCallBack(new GSYSampleCallBack() {
                        @Override
                        public void onStartPrepared(String url, Object... objects) {
                            super.onStartPrepared(url, objects);
                        }

                        @Override
                        public void onPrepared(String url, Object... objects) {
                            super.onPrepared(url, objects);
                            isVideoOK = true;
                            // The snapshot view becomes visible only after preparation succeeds.
                            lastImageAIV.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onClickStartIcon(String url, Object... objects) {
                            super.onClickStartIcon(url, objects);
                        }

                        @Override
                        public void onAutoComplete(String url, Object... objects) {
                            super.onAutoComplete(url, objects);
                            // A natural end continues with no entity, while a tap (onClickBlank)
                            // passes the item so getUserInfo can act on it.
                            roadSign(null);
                        }

                        @Override
                        public void onClickBlank(String url, Object... objects) {
                            super.onClickBlank(url, objects);
                            roadSign(entity);
                        }

                        @Override
                        public void onPlayError(String url, Object... objects) {
                            super.onPlayError(url, objects);
                            // objects[0] is logged as the error detail; nothing navigates from
                            // here.
                            KLog.e(objects[0]);
                        }
                    });
                    // Same two-second countdown as the image branch, but it calls the no-argument
                    // roadSign, which only hides startImageRL and starts playback; leaving then
                    // waits for the video's end, a tap or skip.
                    timer = Flowable.intervalRange(0, 3, 0, 1, TimeUnit.SECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnComplete(AppStart.this::roadSign)
                            .subscribe();
                }
            }

            @Override
            public void onError(Response<MyResponse<XfgAppIndexEntity>> response) {
                super.onError(response);
                // Appending "" prints "null" instead of failing when the exception has no message.
                ToastUtils.showShort(response.getException().getMessage() + "");
            }

            @Override
            public String getFormat() {
                // Date pattern handed to JsonCallback for this response.
                return "yyyy-MM-dd HH:mm:ss";
            }
        });
    }

    /**
     * 确认隐私协议后，进入登录页或主页
     */
    private void roadSign(XfgAppIndexEntity entity) {
        // Several paths can reach this method (timer, skip button, video end, tap). The callback
        // is cleared first so a release cannot trigger it again, and the timer is stopped so it
        // cannot lead here a second time after the skip button.
        if (timer != null) timer.dispose();
        videoV.setVideoAllCallBack(null);
        videoV.release();
        // SystemYSZCApp records accepted consent; it defaults to false, so a fresh install always
        // sees the dialog.
        boolean mSystemApp = MMKV.defaultMMKV().getBoolean("SystemYSZCApp", false);
        if (!mSystemApp) {
            new YinSZCDialog(AppStart.this, R.style.QYSJDialogStyle).setmCallback(new YinSZCDialog.OnClickListener() {
                @Override
                public void noClick() {
                    // Declining closes the start screen without opening anything else.
                    finish();
                }

                @Override
                public void okClick() {
                    // Debug builds store false so the consent dialog appears on every launch;
                    // release builds store true so it appears only until first accepted.
                    if (BuildConfig.DEBUG) {
                        MMKV.defaultMMKV().putBoolean("SystemYSZCApp", false);
                    } else {
                        MMKV.defaultMMKV().putBoolean("SystemYSZCApp", true);
                    }
                    // PushHelper.initFenXiang runs only after consent, either just given here or
                    // already stored in the else branch.
                    PushHelper.initFenXiang(AppStart.this);
                    // A non-empty stored authorization leads to loading the profile; otherwise
                    // login opens and this screen closes.
                    if (!TextUtils.isEmpty(AccountManage.getInstance().getAuthorization())) {
                        getUserInfo(entity);
                    } else {
                        LoginFragment.show(AppStart.this);
                        finish();
                    }
                }
            }).show();
        } else {
            PushHelper.initFenXiang(AppStart.this);
            if (!TextUtils.isEmpty(AccountManage.getInstance().getAuthorization())) {
                getUserInfo(entity);
            } else {
                LoginFragment.show(AppStart.this);
                finish();
            }
        }
    }

    /**
     * 用户信息
     */
    private void getUserInfo(XfgAppIndexEntity entity) {
        // On success the profile is saved to AccountManage before getUserInfo().getId() below
        // reads it.
        OkGo.<MyResponse<XfgUserEntity>>get("https://api.arts-app.example/api/system/app/xfg/user/getUser")
                .execute(new JsonCallback<MyResponse<XfgUserEntity>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<XfgUserEntity>> response) {
                        super.onSuccess(response);
                        AccountManage.getInstance().setUserInfo(response.body().getData());
                        // The QR-code request is not awaited: MainActivity opens right after it is
                        // sent, and the invite image is stored in AccountManage whenever that
                        // response arrives.
                        GetRequest<MyResponse<String>> get = OkGo.<MyResponse<String>>get("https://api.arts-app.example/api/system/app/xfg/user/getUserQrCode")
                                .params("userId", AccountManage.getInstance().getUserInfo().getId().longValue());
                        get.execute(new JsonCallback<MyResponse<String>>() {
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
                        // Carries the launch deep link forward; entity is null when the skip
                        // button or video end led here.
                        MainActivity.show(AppStart.this, extInfo);
                        PushHelper.init(AppStart.this);
                        com.melmemex.arts.utils.Utils.xfgIndexTypeTZ(AppStart.this, entity);
                        // Finishing removes the start screen so back does not return to it.
                        finish();
                    }

                    @Override
                    public String getFormat() {
                        return "yyyy-MM-dd hh:mm:ss";
                    }
                });
    }
}
