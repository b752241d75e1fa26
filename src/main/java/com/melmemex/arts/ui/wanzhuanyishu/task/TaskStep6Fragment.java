/*
 * Shows the submitted image, a value fetched for the course, and share and save options. initData
 * loads the image from the passed entity and fetches the course by its id to fill fgbNumTV. Each
 * option button calls getShareNum with a type, which fetches the user's count and share QR code.
 * It then opens ShareUcContent2Dialog with them and this fragment as callback. downImage saves the
 * image as a timestamped PNG under DCIM/image when external storage is mounted, or otherwise in
 * the app's pictures directory, and shows saveOkAIV on success.
 */
package com.melmemex.arts.ui.wanzhuanyishu.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.melmemex.arts.R;
import com.melmemex.arts.callback.JsonCallback;
import com.melmemex.arts.callback.model.MyResponse;
import com.melmemex.arts.common.ReflexFragmentActivity;
import com.melmemex.arts.common.fragment.ViewHolderFragment;
import com.melmemex.arts.common.ui.ToastUtils;
import com.melmemex.arts.common.utils.ImageLoader;
import com.melmemex.arts.entity.XfgCourseEntity;
import com.melmemex.arts.entity.XfgUcContentEntity;
import com.melmemex.arts.instance.AccountManage;
import com.melmemex.arts.ui.wanzhuanyishu.task.dialog.ShareUcContent2Dialog;
import com.melmemex.arts.utils.ImageUtils;

import java.io.File;
import java.util.Calendar;
import java.util.Map;

public class TaskStep6Fragment extends ViewHolderFragment {

    /**
     * Read in onBundler and used by initData, getShareNum and downImage; if reading the bundle
     * fails it stays null.
     */
    private XfgUcContentEntity entity;
    private AppCompatImageView imageAIV;
    private TextView fgbNumTV;

    public static void show(Context context, XfgUcContentEntity entity) {
        Bundle b = new Bundle();
        b.putSerializable("entity", entity);
        ReflexFragmentActivity.show(context, TaskStep6Fragment.class, b);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_task_step_6;
    }

    @Override
    protected boolean isNavigationBar() {
        return false;
    }

    @Override
    protected void onBundler(Bundle bundle) {
        try {
            entity = (XfgUcContentEntity) bundle.getSerializable("entity");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        addOnClickById(R.id.goback);
        addOnClickById(R.id.weChatAIV);
        addOnClickById(R.id.downImageAIV);
        addOnClickById(R.id.weChatFriendAIV);

        fgbNumTV = findView(R.id.fgbNumTV);
        imageAIV = findView(R.id.imageAIV);

        // On devices reported as pad, the image gets left and right margins of twice 90 dp
        // converted to pixels.
        if (AccountManage.getInstance().getPhoneType().equals("pad")) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageAIV.getLayoutParams();
            layoutParams.leftMargin = ImageUtils.dip2px(mActivity, 90) * 2;
            layoutParams.rightMargin = ImageUtils.dip2px(mActivity, 90) * 2;
        }

    }

    @Override
    public void onClick(View v) {
        // Each option button maps to a type: weChatAIV 1, weChatFriendAIV 2, downImageAIV 3. The
        // type is passed on to the dialog unchanged.
        switch (v.getId()) {
            case R.id.goback:
                finish();
                break;

            case R.id.downImageAIV:
                getShareNum(3);
                break;

            case R.id.weChatAIV:
                getShareNum(1);
                break;

            case R.id.weChatFriendAIV:
                getShareNum(2);
                break;
        }
    }

    private void getShareNum(int type) {
        OkGo.<MyResponse<Map<String, String>>>get("https://www.arts-app.example/api/system/app/ucContent/getUserCount")
                .params("userId", AccountManage.getInstance().getUserInfo().getId().longValue())
                .execute(new JsonCallback<MyResponse<Map<String, String>>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<Map<String, String>>> response) {
                        super.onSuccess(response);
                        if (response.body().getCode() == 200) {
                            // A new entity holding only the image URL and the QR code from the
                            // response is given to the dialog, so it sees no other fields of the
                            // original content.
                            XfgUcContentEntity entity1 = new XfgUcContentEntity();
                            entity1.setImgUrl(entity.getImgUrl());
                            entity1.setShareQrCode(response.body().getData().get("shareQrCode"));
                            new ShareUcContent2Dialog(mActivity, R.style.QYSJDialogStyle)
                                    .setmCallback(TaskStep6Fragment.this)
                                    .setmActivity(mActivity)
                                    .setType(type)
                                    .setNumber(response.body().getData().get("count"))
                                    .setData(entity1)
                                    .show();
                        } else {
                            ToastUtils.showShort(response.body().getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<MyResponse<Map<String, String>>> response) {
                        super.onError(response);
                        ToastUtils.showShort("" + response.getException().getMessage());
                    }

                    // Overrides the date pattern this callback is given, the same one used for the
                    // course request in initData.
                    @Override
                    public String getFormat() {
                        return "yyyy-MM-dd HH:mm:ss";
                    }
                });
    }

    private void downImage() {
        File targetDir = null;
        // When storage is mounted, the target is the public DCIM directory plus an image
        // subfolder; otherwise it is the app-specific pictures directory, which the platform can
        // return as null.
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            targetDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        } else {
            targetDir = getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        }
        if (targetDir != null) {
            if (!targetDir.exists()) {
                targetDir.mkdirs();
            }
            // The path rule here and on the next assignment is the same, so both directories
            // created point to one place. For example, a mounted DCIM gives DCIM/image/.
            File targetDirs = new File(state.equals(Environment.MEDIA_MOUNTED) ? targetDir.getAbsolutePath() + File.separator + "image" + File.separator : targetDir.getAbsolutePath());
            if (!targetDirs.exists()) {
                targetDirs.mkdirs();
            }
        }
        String absolutePath = state.equals(Environment.MEDIA_MOUNTED) ? targetDir.getAbsolutePath() + File.separator + "image" + File.separator : targetDir.getAbsolutePath();
        targetDir = new File(absolutePath);
        if (!targetDir.exists()) {
            targetDir.mkdirs();
        }

        OkGo.<File>get(entity.getImgUrl())
                .execute(new FileCallback(absolutePath, Calendar.getInstance().getTimeInMillis() + ".png") {  //文件下载时，可以指定下载的文件目录和文件名
                    @Override
                    public void onStart(Request<File, ? extends Request> request) {
                        super.onStart(request);

                    }

                    @Override
                    public void onSuccess(Response<File> response) {
                        ToastUtils.showShort("下载成功");
                        // The view is looked up at success time and made visible as the saved
                        // marker.
                        findView(R.id.saveOkAIV).setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void uploadProgress(Progress progress) {
                        super.uploadProgress(progress);
                        float v = progress.fraction;
                    }

                    @Override
                    public void onError(Response<File> response) {
                        ToastUtils.showShort("下载失败");
                        super.onError(response);
                    }
                });
    }

    @Override
    protected void initData() {
        ImageLoader.loadImageSize(getImageLoader(), imageAIV, entity.getImgUrl());

        // Fetches the course by courseId with the user id as appUserId. hideWaitDialog runs on
        // both outcomes, and on code 200 fgbNumTV gets the course's getCourseShareFgb value.
        OkGo.<MyResponse<XfgCourseEntity>>get("https://www.arts-app.example/api/system/app/xfg/course/" + entity.getCourseId())
                .params("appUserId", AccountManage.getInstance().getUserInfo().getId().longValue())
                .execute(new JsonCallback<MyResponse<XfgCourseEntity>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<XfgCourseEntity>> response) {
                        super.onSuccess(response);
                        hideWaitDialog();
                        if (response.body().getCode() == 200) {

                            fgbNumTV.setText(response.body().getData().getCourseShareFgb());
                        } else {
                            ToastUtils.showShort(response.body().getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<MyResponse<XfgCourseEntity>> response) {
                        super.onError(response);
                        hideWaitDialog();
                        ToastUtils.showShort("" + response.getException().getMessage());

                    }

                    @Override
                    public String getFormat() {
                        return "yyyy-MM-dd HH:mm:ss";
                    }
                });

    }
}
