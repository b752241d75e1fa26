/*
 * Starts one chapter's drawing task: it shows the chapter's name and course name, tells the server
 * the chapter has begun, and offers two ways to get a picture of the work. The chapter travels
 * serialized in the bundle built by show() and is read back in onBundler; initData then reads it
 * with no null check, so it must be there. The camera path asks for the CAMERA permission and
 * opens MyCarmeActivity with the chapter, and the gallery path picks one image and opens
 * TaskStep2Fragment with its path. Event-bus registration lets closeActivity finish the screen
 * when the close tag arrives.
 */
package com.melmemex.arts.ui.wanzhuanyishu.task;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.melmemex.arts.R;
import com.melmemex.arts.callback.JsonCallback;
import com.melmemex.arts.callback.model.MyResponse;
import com.melmemex.arts.common.ReflexFragmentActivity;
import com.melmemex.arts.common.fragment.ViewHolderFragment;
import com.melmemex.arts.common.ui.CollectionUtils;
import com.melmemex.arts.common.ui.ToastUtils;
import com.melmemex.arts.common.utils.GlideEngine;
import com.melmemex.arts.common.utils.eventbus.EventBus;
import com.melmemex.arts.common.utils.eventbus.Subscriber;
import com.melmemex.arts.entity.XfgCourseChapterEntity;
import com.melmemex.arts.instance.AccountManage;
import com.melmemex.arts.ui.carme.MyCarmeActivity;
import com.yanzhenjie.permission.AndPermission;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * First step of a chapter's drawing task: records the chapter as started and lets the user take a
 * photo of the finished work or pick one from the gallery; both lead to step 2.
 */
public class TaskStep1Fragment extends ViewHolderFragment {

    private XfgCourseChapterEntity entity;
    private TextView titleTV;
    private TextView contentTV;

    /**
     * Puts the chapter under the key "entity", which onBundler reads back; the chapter class must
     * therefore be Serializable.
     */
    public static void show(Context context, XfgCourseChapterEntity entity) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("entity", entity);
        ReflexFragmentActivity.show(context, TaskStep1Fragment.class, bundle);
    }

    @Override
    protected void onBundler(Bundle bundle) {
        try {
            // A missing key gives null and a wrong type throws ClassCastException, which is
            // caught; in both cases entity stays null.
            entity = (XfgCourseChapterEntity) bundle.getSerializable("entity");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_task_step1;
    }

    @Override
    protected boolean isNavigationBar() {
        return false;
    }

    @Override
    protected boolean isRegisterEvenBus() {
        // Must stay true: without registration the closeAllTaskActivity post never reaches
        // closeActivity.
        return true;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        addOnClickById(R.id.goback);
        addOnClickById(R.id.paizhaoTV);
        addOnClickById(R.id.xiangceTV);
        titleTV = findView(R.id.titleTV);
        contentTV = findView(R.id.contentTV);
    }

    @Override
    protected void initData() {
        titleTV.setText(entity.getName());
        contentTV.setText(entity.getCourseName());
        // Runs on every initData, so each opening of this screen sends another start request.
        startPace();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.goback:
                finish();
                break;
            case R.id.paizhaoTV:
                // On refusal only a toast is shown and nothing opens; on grant MyCarmeActivity
                // receives the chapter.
                AndPermission.with(getContext())
                        .runtime()
                        .permission(Manifest.permission.CAMERA)
                        .onGranted(permissions -> MyCarmeActivity.show(mActivity, entity))
                        .onDenied(permissions -> ToastUtils.showShort("用户未同意相机权限"))
                        .start();
                break;
            case R.id.xiangceTV:
                // One image at most, with preview; onCancel does nothing, so backing out leaves
                // this screen as it was.
                PictureSelector.create(this)
                        .openGallery(SelectMimeType.ofImage())
                        .setImageEngine(GlideEngine.createGlideEngine())
                        .setMaxSelectNum(1)
                        .isPreviewImage(true)
                        .forResult(new OnResultCallbackListener<LocalMedia>() {
                            @Override
                            public void onResult(ArrayList<LocalMedia> list) {
                                // Stops on an empty result so get(0) is only reached when there is
                                // a pick.
                                if (CollectionUtils.isEmpty(list)) {
                                    return;
                                }
                                // Same hand-off as a photo taken in MyCarmeActivity.
                                TaskStep2Fragment.show(mActivity, list.get(0).getRealPath(), entity);
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                break;
        }
    }

    /**
     * Marks the chapter as started (paceStatus 1), as the games do; steps 3 and 4 save status 2.
     */
    private void startPace() {
        Map<String, Object> map = new HashMap<>();
        // Each getUserInfo call decodes the stored JSON again and returns null when nobody is
        // signed in, so a signed-in user is required here.
        map.put("userId", AccountManage.getInstance().getUserInfo().getId());
        map.put("cpId", entity.getCpId());
        map.put("courseId", entity.getCourseId());
        // ccId carries the chapter's own id, next to its cpId and courseId.
        map.put("ccId", entity.getId());
        map.put("userName", AccountManage.getInstance().getUserInfo().getNickName());
        map.put("paceStatus", 1);
        // The map becomes the JSON request body through JSONObject.
        OkGo.<MyResponse<String>>post("https://www.arts-app.example/api/system/app/ccpace/startPace")
                .upJson(new JSONObject(map))
                .execute(new JsonCallback<MyResponse<String>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<String>> response) {
                        super.onSuccess(response);
                        // Only code 200 posts the event; any other code is ignored with no
                        // message.
                        if (response.body().getCode() == 200) {
                            EventBus.getDefault().post("ok", "change_course_jindu");
                        }
                    }

                    @Override
                    public void onError(Response<MyResponse<String>> response) {
                        super.onError(response);
                        // The "" + prefix turns a null message into the text "null" instead of
                        // passing null to the toast.
                        ToastUtils.showShort("" + response.getException().getMessage());
                    }
                });
    }

    /**
     * Step 5 posts this tag to close every task screen, this one included.
     */
    @Subscriber(tag = "closeAllTaskActivity")
    public void closeActivity(String str) {
        finish();
    }
}
