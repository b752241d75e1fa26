/*
 * Shows the current account's teacher QR-code entries in a paged, refreshable list, and saves an
 * entry's QR image to device storage on a long press. onRequestData fetches one page using
 * pageToken and pageSize, which are shared with the base fragment. handlerData advances the page,
 * replaces or appends rows, and turns load-more on or off. A long press requests storage or media
 * permissions according to the SDK level, then calls downLoad, which picks a folder, downloads the
 * image under a timestamp name, triggers a media scan and tries to launch another app. The wait
 * dialog is shown when a request starts and is hidden on each success and error path.
 */
package com.melmemex.arts.ui.teacher;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.melmemex.arts.R;
import com.melmemex.arts.callback.JsonCallback;
import com.melmemex.arts.callback.model.MyResponse;
import com.melmemex.arts.common.ReflexFragmentActivity;
import com.melmemex.arts.common.fragment.RefreshRecyclerFragment;
import com.melmemex.arts.common.ui.ToastUtils;
import com.melmemex.arts.instance.AccountManage;
import com.melmemex.arts.ui.teacher.adapter.TeacherItemAdapter;
import com.melmemex.arts.ui.teacher.entity.TeacherQrcodeInfo;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.util.Calendar;

import rx.functions.Action1;

/**
 * 名师列表
 */
public class TeacherFragment extends RefreshRecyclerFragment<TeacherItemAdapter> {

    /**
     * The bundle is empty because the user id is read from AccountManage at request time, so this
     * screen needs no arguments.
     */
    public static void show(Context context) {
        Bundle bundle = new Bundle();
        ReflexFragmentActivity.show(context, TeacherFragment.class, bundle);
    }

    @Override
    protected void initData() {
        // The first load is treated as a refresh, so paging starts at page 1.
        onRequestData(true);
    }

    @Override
    protected TeacherItemAdapter getAdapter() {
        return new TeacherItemAdapter(this);
    }

    @Override
    protected void initView() {
        // The header is inflated without a parent and attached as the adapter's header. Its back
        // button goes to onClick, which finishes the screen.
        View headerView = LayoutInflater.from(mActivity).inflate(R.layout.view_teacher_header, null);
        headerView.findViewById(R.id.goback).setOnClickListener(this);
        mAdapter.setHeaderView(headerView);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.goback) {
            finish();
        }
    }

    @Override
    protected void onRequestData(boolean isRefresh) {
        // A refresh resets paging to page 1. A load-more keeps pageToken as it is, because
        // handlerData has already moved it past the last page loaded.
        if (isRefresh) {
            pageToken = 1;
        }
        showWaitDialog();
        // The current user's id is part of the path, while the page number and page size are sent
        // as query parameters. getFormat returns the date pattern this callback is given.
        OkGo.<MyResponse<TeacherQrcodeInfo>>get("https://www.server.example/api/system/app/teacher/gainTeacherQrcodeList/" + AccountManage.getInstance().getUserInfo().getId())
                .params("pageNum", pageToken)
                .params("pageSize", pageSize)
                .execute(new JsonCallback<MyResponse<TeacherQrcodeInfo>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<TeacherQrcodeInfo>> response) {
                        super.onSuccess(response);
                        // Only code 200 counts as data. Any other code shows the server's message
                        // and ends the loading state without changing the list or pageToken.
                        if (response.body().getCode() == 200) {
                            handlerData(isRefresh, response.body());
                        } else {
                            ToastUtils.showShort(response.body().getMsg());
                            hideWaitDialog();
                            endLoading(isRefresh);
                        }
                    }

                    @Override
                    public void onError(Response<MyResponse<TeacherQrcodeInfo>> response) {
                        super.onError(response);
                        // The string concatenation turns a null exception message into the text
                        // "null" instead of passing null to the toast.
                        ToastUtils.showShort(response.getException().getMessage() + "");
                        hideWaitDialog();
                        endLoading(isRefresh);
                    }

                    @Override
                    public String getFormat() {
                        return "yyyy-MM-dd HH:mm:ss";
                    }
                });
    }

    private void handlerData(boolean isRefresh, MyResponse<TeacherQrcodeInfo> response) {
        // pageToken advances on every successful page, including an empty one, so the next
        // load-more asks for the following page.
        pageToken++;
        if (isRefresh) {
            // The empty-state view is updated only on a refresh; an empty load-more page leaves it
            // as it was.
            setNoDataBSVShow(response.getRows().size() == 0);
            mAdapter.setNewInstance(response.getRows());
            endRefreshing();
        } else {
            mAdapter.addData(response.getRows());
            mAdapter.getLoadMoreModule().loadMoreComplete();
        }
        // A short page ends paging. For example, if pageSize were 10, a page of 7 rows calls
        // loadMoreEnd, while a full page of 10 keeps load-more enabled.
        if (response.getRows().size() == 0 || response.getRows().size() < pageSize) {
            mAdapter.getLoadMoreModule().loadMoreEnd();
        } else {
            mAdapter.getLoadMoreModule().setEnableLoadMore(true);
        }
        hideWaitDialog();
    }

    /**
     * From API 33 onward the app requests the granular media permissions through RxPermissions; on
     * older versions it requests WRITE_EXTERNAL_STORAGE through AndPermission. Either way, once
     * permission is granted it downloads the tapped row's teacher QR code.
     */
    @Override
    public boolean onItemChildLongClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
        //长按保存图片到本地
        if (Build.VERSION.SDK_INT >= 33) {
            // RxPermissions' request emits a single Boolean that is true only when every
            // permission listed is granted.
            new RxPermissions(mActivity).request(Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO,
                    Manifest.permission.READ_MEDIA_AUDIO
            ).subscribe(new Action1<Boolean>() {
                @Override
                public void call(Boolean aBoolean) {
                    if (aBoolean) {
                        downLoad(null, mAdapter.getData().get(position).getTeacher().getQrCode());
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
                        downLoad(null, mAdapter.getData().get(position).getTeacher().getQrCode());
                    }).onDenied(permissions -> {
                        ToastUtils.showShort("用户未同意储存权限");
                    }).start();
        }

        // The permission request and the download finish asynchronously, so the base class's
        // return value is returned without waiting for them.
        return super.onItemChildLongClick(adapter, view, position);
    }

    /**
     * When external storage is mounted, the image goes under DCIM/image/; otherwise it goes into
     * the app's own Pictures folder. In both cases the file is named after the current epoch
     * milliseconds, for example 1234567890123.png.
     */
    private void downLoad(String apkName, String url) {
        showWaitDialog();
        File file = null;
        // state is read once and compared several times below, so the folder creation and the
        // final path follow the same branch.
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        } else {
            file = mActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        }

        if (file != null) {
            if (!file.exists()) {
                file.mkdirs();
            }
            File imageDir;
            if (state.equals(Environment.MEDIA_MOUNTED)) {
                imageDir = new File(file.getAbsolutePath() + File.separator + "image" + File.separator);
            } else {
                imageDir = new File(file.getAbsolutePath());
            }
            if (!imageDir.exists()) {
                imageDir.mkdirs();
            }
        }

        String path;
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            path = file.getAbsolutePath() + File.separator + "image" + File.separator;
        } else {
            path = file.getAbsolutePath();
        }
        File mFile = new File(path);
        if (!mFile.exists()) {
            mFile.mkdirs();
        }
        String imageName = Calendar.getInstance().getTimeInMillis() + ".png";
        //创建目录
        File saveDir = new File(path);
        if (!saveDir.exists()) {
            saveDir.mkdirs();
        }
        // finalPath is an effectively final copy of path, so the anonymous callback can capture
        // it.
        String finalPath = path;
        OkGo.<File>get(url)
                .execute(new FileCallback(finalPath, imageName) {
                    @Override
                    public void onStart(Request<File, ? extends Request> request) {
                        super.onStart(request);
                    }

                    @Override
                    public void onSuccess(Response<File> response) {
                        hideWaitDialog();
                        ToastUtils.showShort("图片已保存" + finalPath + imageName);
                        // The scan asks the media store to index the saved location so the image
                        // shows up in galleries; its completion is only logged.
                        MediaScannerConnection.scanFile(mActivity, new String[]{finalPath}, new String[]{"image/jpeg", "image/png"}, new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                                Log.i("MediaScannerConnection", "onScanCompleted" + path);
                            }
                        });

                        // After saving, it launches another app's launcher activity through an
                        // explicit component. FLAG_ACTIVITY_NEW_TASK starts that app in its own
                        // task, and if the app is absent the ActivityNotFoundException is caught
                        // and a toast is shown.
                        Intent intent = new Intent();
                        ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                        intent.setAction(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setComponent(cmp);
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            // WeChat is not installed
                            ToastUtils.showShort("未安装微信");
                        }

                    }

                    @Override
                    public void uploadProgress(Progress progress) {
                        super.uploadProgress(progress);
                    }

                    @Override
                    public void onError(Response<File> response) {
                        // A failed download hides the dialog and shows a failure toast before the
                        // base callback handles the error.
                        hideWaitDialog();
                        ToastUtils.showShort("下载失败");
                        super.onError(response);
                    }
                });
    }

    @Override
    protected boolean isNavigationBar() {
        // Returns false for the base fragment's navigation bar; the header inflated in initView
        // has its own back button.
        return false;
    }
}
