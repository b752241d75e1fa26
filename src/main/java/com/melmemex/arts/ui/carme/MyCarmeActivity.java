/*
 * Shows a live camera preview and hands one image to the task-answer screen, either captured from
 * the preview or picked from the gallery. The course chapter entity arrives through the bundle
 * built by show() and is forwarded unchanged with whichever image path is produced. Both paths
 * open TaskStep2Fragment and then finish this screen. The preview runs only between onStart and
 * onStop.
 */
package com.melmemex.arts.ui.carme;

import android.content.Context;
import android.hardware.camera2.CaptureRequest;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.melmemex.arts.R;
import com.melmemex.arts.common.ReflexFragmentActivity;
import com.melmemex.arts.common.fragment.ViewHolderFragment;
import com.melmemex.arts.common.ui.CollectionUtils;
import com.melmemex.arts.common.utils.GlideEngine;
import com.melmemex.arts.common.utils.log.KLog;
import com.melmemex.arts.entity.XfgCourseChapterEntity;
import com.melmemex.arts.ui.carme.view.AutoTexturePreviewView;
import com.melmemex.arts.ui.wanzhuanyishu.task.TaskStep2Fragment;

import java.util.ArrayList;

public class MyCarmeActivity extends ViewHolderFragment {

    private CaptureRequest.Builder builder;

    private AutoTexturePreviewView myTextureView;

    private AppCompatImageView paizhaoAIV;

    //课程章节实体
    private XfgCourseChapterEntity entity;


    /**
     * The "entity" key must match the one read in onBundler, since the entity travels only through
     * this bundle.
     */
    public static void show(Context mContext, XfgCourseChapterEntity entity) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("entity", entity);
        ReflexFragmentActivity.show(mContext, MyCarmeActivity.class, bundle);
    }


    @Override
    protected void onBundler(Bundle bundle) {
        // If the value is missing or of another type, the exception is only printed and entity
        // stays null, which is then passed on to TaskStep2Fragment as is.
        try {
            entity = (XfgCourseChapterEntity) bundle.getSerializable("entity");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        myTextureView = (AutoTexturePreviewView) findView(R.id.auto_camera_preview_view);
        paizhaoAIV = (AppCompatImageView) findView(R.id.paizhaoAIV);

        addOnClickById(R.id.paizhaoAIV);

        canBack();

        setHeaderTopLLBackground(ContextCompat.getColor(mActivity, R.color.main_yl));

        setRightTitle("相册");

        // The preview calls back with a string that is forwarded as the image argument; finishing
        // afterwards keeps back navigation from returning to the camera.
        myTextureView.setListener(new AutoTexturePreviewView.OnImageListener() {
            @Override
            public void takeImage(String msg) {
                //启动任务作答
                TaskStep2Fragment.show(mActivity, msg, entity);
                finish();
            }
        });


    }


    @Override
    protected void initData() {

    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The header's right-side view, titled 相册 in initView, opens the gallery limited to one
        // image with preview enabled.
        if (id == R.id.navRightTV) {

            //直接打开相册选图片
            PictureSelector.create(mActivity)
                    .openGallery(SelectMimeType.ofImage())
                    .setImageEngine(GlideEngine.createGlideEngine())
                    .setMaxSelectNum(1)
                    .isPreviewImage(true)
                    .forResult(new OnResultCallbackListener<LocalMedia>() {
                        @Override
                        public void onResult(ArrayList<LocalMedia> list) {
                            // 结果回调  列表
                            if (CollectionUtils.isEmpty(list)) {
                                return;
                            }
                            // Only the first item matters because at most one can be selected; the
                            // real path is forwarded, while the other two paths are only logged.
                            LocalMedia localMedia = list.get(0);
                            KLog.d(localMedia.getPath());
                            KLog.d(localMedia.getCutPath());
                            KLog.d(localMedia.getRealPath());
                            //启动任务作答
                            TaskStep2Fragment.show(mActivity, localMedia.getRealPath(), entity);
                            finish();
                        }

                        // Cancelling the gallery closes this whole screen, not only the picker.
                        @Override
                        public void onCancel() {
                            // 取消
                            finish();
                        }
                    });
        } else if (id == R.id.paizhaoAIV) {
            // The captured result does not come back here but through the takeImage listener set
            // in initView.
            myTextureView.take();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        myTextureView.startPreview();
    }

    @Override
    public void onStop() {
        // The preview is stopped before the superclass call, mirroring onStart, which starts it
        // after super.
        myTextureView.stopPreview();
        super.onStop();
    }


    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_came;
    }


}
