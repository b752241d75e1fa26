/*
 * Runs the step of an art-course task where the learner records a voice note over a chosen image
 * or skips recording. The static show entry passes three image URLs and a chapter entity in a
 * Bundle, which onBundler unpacks, and initView fixes one timestamped output path in appHome
 * before any recording starts. Tapping the record icon obtains permissions and starts a
 * MediaRecorder, and the stop icon releases it and hands appHome to step 4. Skipping instead
 * obtains location permission, resolves a place name, saves the submission and chapter progress,
 * then opens step 5. A "closeAllTaskActivity" event on the project EventBus finishes this screen.
 */
package com.melmemex.arts.ui.wanzhuanyishu.task;

import android.Manifest;
import android.content.Context;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.melmemex.arts.R;
import com.melmemex.arts.callback.JsonCallback;
import com.melmemex.arts.callback.model.MyResponse;
import com.melmemex.arts.common.ReflexFragmentActivity;
import com.melmemex.arts.common.fragment.ViewHolderFragment;
import com.melmemex.arts.common.ui.ToastUtils;
import com.melmemex.arts.common.utils.ImageLoader;
import com.melmemex.arts.common.utils.eventbus.EventBus;
import com.melmemex.arts.common.utils.eventbus.Subscriber;
import com.melmemex.arts.common.utils.log.KLog;
import com.melmemex.arts.entity.XfgCourseChapterEntity;
import com.melmemex.arts.entity.XfgUcContentEntity;
import com.melmemex.arts.instance.AccountManage;
import com.melmemex.arts.utils.GPSUtils;
import com.melmemex.arts.utils.ImageUtils;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import rx.functions.Action1;

/**
 * Hosted by ReflexFragmentActivity; the layout must contain imageAIV, soundIngAIV, soundAIV and
 * stopSoundAIV plus the goback and tiaoguoTV ids.
 */
public class TaskStep3Fragment extends ViewHolderFragment {

    private AppCompatImageView imageAIV;
    private AppCompatImageView stopSoundAIV;
    private AppCompatImageView soundIngAIV;
    private AppCompatImageView soundAIV;

    /**
     * Chapter being worked on; its cpId, courseId and id are sent with the submission and the
     * progress record.
     */
    private XfgCourseChapterEntity entity;
    /**
     * imageUrl is the one shown on screen; imageUrl1 and imageUrl2 are only passed on to step 4 or
     * the save request.
     */
    private String imageUrl;
    private String imageUrl1;
    private String imageUrl2;

    /**
     * Created lazily by startRecordAudio and set back to null by stopRecordAudio, so null means no
     * recording is active.
     */
    MediaRecorder recorder;
    /**
     * Full output path, computed once per fragment instance, so every recording made on this
     * screen targets the same file.
     */
    String appHome;

    /**
     * The Bundle keys written here must match those read in onBundler.
     */
    public static void show(Context context, String  imageUrl,String imageUrl1,String imageUrl2,XfgCourseChapterEntity  entity) {
        Bundle bundle = new Bundle();
        bundle.putString("imageUrl", imageUrl);
        bundle.putString("imageUrl1", imageUrl1);
        bundle.putString("imageUrl2", imageUrl2);
        bundle.putSerializable("entity", entity);
        ReflexFragmentActivity.show(context, TaskStep3Fragment.class, bundle);
    }

    @Override
    protected void onBundler(Bundle bundle) {
        // A failed read or cast is only logged, leaving the affected fields null for later steps.
        try {
            imageUrl = bundle.getString("imageUrl");
            imageUrl1 = bundle.getString("imageUrl1");
            imageUrl2 = bundle.getString("imageUrl2");
            entity = (XfgCourseChapterEntity) bundle.getSerializable("entity");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_task_step_3;
    }
    @Override
    protected boolean isNavigationBar() {
        return false;
    }
    @Override
    protected boolean isRegisterEvenBus() {
        // Returning true registers this fragment so the closeActivity subscriber can receive
        // events.
        return true;
    }
    @Override
    protected void initView(Bundle savedInstanceState) {
        addOnClickById(R.id.goback);
        addOnClickById(R.id.soundAIV);
        addOnClickById(R.id.tiaoguoTV);
        addOnClickById(R.id.stopSoundAIV);
        imageAIV = findView(R.id.imageAIV);
        stopSoundAIV = findView(R.id.stopSoundAIV);
        soundIngAIV = findView(R.id.soundIngAIV);
        soundAIV = findView(R.id.soundAIV);
        KLog.e("10");
        //设置录制文件路径
        String state = Environment.getExternalStorageState();
        File path;
        // With shared storage mounted the public Music folder is used; otherwise the app-specific
        // Pictures folder under external files.
        if(state.equals(Environment.MEDIA_MOUNTED)){
            //外部存储可读写
            path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        }else{
            path = this.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        }
        if(path != null){
            if(!path.exists()){
                path.mkdirs();
            }
            // Only the mounted case adds an xfgmp3 subfolder ending in a separator, to which the
            // file name is appended directly.
            String appFolder = state.equals(Environment.MEDIA_MOUNTED)?(path.getAbsolutePath() + File.separator + "xfgmp3" + File.separator):path.getAbsolutePath();
            //第二步创建目录
            File file = new File(appFolder);
            if (!file.exists()) {
                file.mkdirs();
            }
        }
        // 第二步创建目录
        String appFolder = state.equals(Environment.MEDIA_MOUNTED)?(path.getAbsolutePath() + File.separator + "xfgmp3" + File.separator):path.getAbsolutePath();
        File file = new File(appFolder);
        if (!file.exists()) {
            file.mkdirs();
        }
        //第三步设置文件名
       appHome = appFolder + Calendar.getInstance().getTimeInMillis()  +".mp3";

        // On tablets the image gets side margins of twice the pixel value ImageUtils.dip2px
        // returns for 90, narrowing it; the cast requires the image's parent to be a FrameLayout.
        if(AccountManage.getInstance().getPhoneType().equals("pad")) {
            ViewGroup.LayoutParams  params1   = imageAIV.getLayoutParams();
            FrameLayout.LayoutParams params2 =(  FrameLayout.LayoutParams) params1;
            params2.leftMargin = ImageUtils.dip2px(mActivity,90) * 2;
            params2.rightMargin =  ImageUtils.dip2px(mActivity,90) * 2;
        }


    }

    @Override
   protected void initData() {
        // Loads the animated recording indicator, which stays hidden until recording starts.
        ImageLoader.loadImageASGif(getImageLoader(), null, soundIngAIV, R.mipmap.sound_loading);
        ImageLoader.loadImageSize(getImageLoader(), imageAIV, imageUrl);
        KLog.e("9");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.goback:
                finish();
                break;
            case R.id.soundAIV:
                // API 33 and above replace broad storage access with per-media read permissions,
                // so a different set is requested there.
                if( Build.VERSION.SDK_INT >= 33) {
                    RxPermissions rxPermissions = new RxPermissions(mActivity);
                    //请求媒体读取权限、录音权限
                    rxPermissions.request(Manifest.permission.READ_MEDIA_IMAGES,
                            Manifest.permission.READ_MEDIA_VIDEO,
                            Manifest.permission.READ_MEDIA_AUDIO,
                            Manifest.permission.RECORD_AUDIO
                    ).subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean aBoolean) {
                            // RxPermissions emits a single true only when every requested
                            // permission is granted.
                            if (aBoolean) {
                                stopSoundAIV.setVisibility(View.VISIBLE);
                                soundIngAIV.setVisibility(View.VISIBLE);
                                soundAIV.setVisibility(View.GONE);
                                startRecordAudio(appHome);
                            } else {
                                ToastUtils. showShort("用户未同意储存权限");
                            }
                        }
                    });
                }else {
                    // Below API 33 storage write and record permissions are requested together;
                    // the view swap and recording happen only after both are granted.
                    AndPermission.with(getContext())
                            .runtime()
                            .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO)
                            .onGranted(permissions -> {
                                stopSoundAIV.setVisibility(View.VISIBLE);
                                soundIngAIV.setVisibility(View.VISIBLE);
                                soundAIV.setVisibility(View.GONE);
                                startRecordAudio(appHome);
                            })
                            .onDenied(permissions -> ToastUtils. showShort("用户未同意录音权限"))
                            .start();
                }

                break;
            case R.id.stopSoundAIV:
                // Restores the record icon and hides the indicator before leaving for step 4,
                // which receives appHome as the recording path.
                stopSoundAIV.setVisibility(View.GONE);
                soundIngAIV.setVisibility(View.GONE);
                soundAIV.setVisibility(View.VISIBLE);
                stopRecordAudio();
                TaskStep4Fragment.show(mActivity,appHome,imageUrl,imageUrl1,imageUrl2,entity);
                break;
            case R.id.tiaoguoTV:
                // Skipping records nothing, so submit goes straight to the save flow.
                submit();
                break;
        }
    }



    // 开始录音
    private void startRecordAudio(String appHome) {
        // 录音
        // 1.初始化录制对象
        if (recorder == null) {
            recorder = new MediaRecorder();// 创建MediaRecorder的对象
        }
        // 2.设置录音的参数信息
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);// 设置录音来源
        // MediaRecorder requires the source, then the output format, then the encoder to be set in
        // this order before prepare.
        recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);// 设置录音的封装格式
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);// 设置录音的编码格式
        recorder.setOutputFile(appHome);// 设置录音保存的文件路径
        // 3.开始录音
        try {
            // prepare must succeed before start; an IOException here is only logged and leaves the
            // recorder unstarted.
            recorder.prepare();
            recorder.start();// 开始录音
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // 停止录音
    private void stopRecordAudio() {
        if (recorder != null) {
            try {
                // stop throws if nothing was recorded; reset and release still run in finally.
                recorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // reset before release returns the recorder to its idle state, and nulling the
                // field lets the next recording create a fresh instance.
                recorder.reset();
                recorder.release();
                recorder = null;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the microphone if the user leaves while still recording.
        stopRecordAudio();
    }

    private void submit() {
        // Location access is requested before the address lookup; a denial only shows a toast, so
        // nothing is saved.
        AndPermission.with(getContext())
                .runtime()
                .permission(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                .onGranted(permissions -> {
                    // The wait dialog opened here is closed in saveForm's callbacks, which every
                    // getAddress path reaches.
                    showWaitDialog();
                    getAddress();
                })
                .onDenied(permissions -> ToastUtils.showShort("用户未同意定位权限"))
                .start();
    }

    /*
     * 获取地址
     * */
    private void getAddress() {
        try {
            // Sends a reverse-geocoding request using the value from GPSUtils getProvince as the
            // location; any exception thrown while building it falls back to the placeholder
            // address.
            OkGo.<MyResponse<String>>get("http://api.map.baidu.com/geocoder?output=json&location=" + GPSUtils.getInstance().getProvince() + "&ak=YOUR_BAIDU_MAP_AK")
                    .execute(new JsonCallback<MyResponse<String>>() {
                        @Override
                        public void onSuccess(Response<MyResponse<String>> response) {
                            super.onSuccess(response);
                            // Expects the result to hold an "addressComponent" map with "province"
                            // and "city" keys; a missing key yields the text "null" in the
                            // address, and a missing map the placeholder that onError uses.
                            Map<String, String> addressMap = response.body().getResult() == null ? null : (Map<String, String>) response.body().getResult().get("addressComponent");
                            if (addressMap == null) {
                                saveForm("在地球");
                                return;
                            }
                            saveForm(addressMap.get("province") + "," + addressMap.get("city"));
                        }

                        @Override
                        public void onError(Response<MyResponse<String>> response) {
                            super.onError(response);
                            // Network failure does not block the submission; it is saved with the
                            // placeholder address.
                            saveForm("在地球");
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            saveForm("在地球");
        }
    }

    /**
     * 提交保存数据
     */
    private void saveForm(String lonAddr) {
        // Request body for the content save; field names are the server's JSON keys.
        Map map = new HashMap<>();
        map.put("cpId", entity.getCpId());
        map.put("courseId", entity.getCourseId());
        map.put("appUserId", AccountManage.getInstance().getUserInfo().getId());
        map.put("imgUrl", imageUrl);
        map.put("imgUrl1", imageUrl1);
        map.put("imgUrl2", imageUrl2);
        // radioUrl is sent empty because this path is only reached by skipping the recording.
        map.put("radioUrl", null);
        map.put("replyStatus",0);
        map.put("lonAddr",lonAddr);
        // Built before the request and captured by the callback so step 5 receives the image URL
        // and course id.
        XfgUcContentEntity xfgUcContentEntity = new XfgUcContentEntity();
        xfgUcContentEntity.setImgUrl(imageUrl);
        xfgUcContentEntity.setCourseId(entity.getCourseId());
        OkGo.<MyResponse<String>>post("https://www.app-server.example/api/system/app/ucContent/save")
                .upJson(new JSONObject(map))
                .execute(new JsonCallback<MyResponse<String>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<String>> response) {
                        super.onSuccess(response);
                        hideWaitDialog();
                        // The dialog is hidden first so that both the success and the server-error
                        // branch leave the screen usable.
                        if (response.body().getCode() == 200) {
                            // Progress is marked with status 2 only after the content save reports
                            // code 200.
                            paceStatusChapter(2);
                            TaskStep5Fragment.show(mActivity, entity,xfgUcContentEntity);
                        } else {
                            ToastUtils.showShort(response.body().getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<MyResponse<String>> response) {
                        super.onError(response);
                        hideWaitDialog();
                        ToastUtils.showShort("" + response.getException().getMessage());
                    }
                });
    }
    /**
     * 课程进度保存
     */
    private void paceStatusChapter(int paceStatus) {
        Map map = new HashMap();
        map.put("userId", AccountManage.getInstance().getUserInfo().getId());
        map.put("cpId", entity.getCpId());
        map.put("courseId", entity.getCourseId());
        map.put("ccId", entity.getId());
        map.put("userName", AccountManage.getInstance().getUserInfo().getNickName());
        map.put("paceStatus", paceStatus);
        // Status 2 posts to the save endpoint and any other value to startPace; this screen only
        // ever passes 2.
        OkGo.<MyResponse<String>>post(paceStatus == 2 ? "https://www.app-server.example/api/system/app/ccpace/save" : "https://www.app-server.example/api/system/app/ccpace/startPace")
                .upJson(new JSONObject(map))
                .execute(new JsonCallback<MyResponse<String>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<String>> response) {
                        super.onSuccess(response);
                        if (response.body().getCode() == 200) {
                            // Posts "ok" under the change_course_jindu tag so other subscribers
                            // can refresh course progress.
                            EventBus.getDefault().post("ok", "change_course_jindu");
                            ToastUtils.showShort("进度保存成功");
                        }
                    }

                    @Override
                    public void onError(Response<MyResponse<String>> response) {
                        super.onError(response);
                        ToastUtils.showShort("" + response.getException().getMessage());
                    }
                });
    }

    /**
     * Lets a later task step close this screen by posting this tag, so the task flow does not
     * leave earlier steps on the back stack.
     */
    @Subscriber(tag = "closeAllTaskActivity")
    public void closeActivity(String str) {
        finish();
    }
}
