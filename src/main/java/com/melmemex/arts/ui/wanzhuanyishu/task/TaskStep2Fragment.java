/*
 * Lets the user put a frame over a photo and hands the uploaded result on to the next task step.
 * show packs the photo's local path and the chapter entity into a Bundle, and onBundler reads them
 * back. initData loads the photo into imageAIV and requests the frame templates. The first
 * template returned is selected and drawn into kuangAIV, which sits above the photo inside
 * previewFL, and tapping a row selects a different one. On the next button, submit renders
 * previewFL to a PNG, uploads the photo and that PNG off the main thread, and then opens
 * TaskStep3Fragment on the main thread.
 */
package com.melmemex.arts.ui.wanzhuanyishu.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.melmemex.arts.R;
import com.melmemex.arts.callback.JsonCallback;
import com.melmemex.arts.callback.model.MyResponse;
import com.melmemex.arts.common.ReflexFragmentActivity;
import com.melmemex.arts.common.fragment.ViewHolderFragment;
import com.melmemex.arts.common.ui.ToastUtils;
import com.melmemex.arts.common.utils.ImageLoader;
import com.melmemex.arts.common.utils.eventbus.Subscriber;
import com.melmemex.arts.entity.XfgCourseChapterEntity;
import com.melmemex.arts.entity.XfgOpusTemplateEntity;
import com.melmemex.arts.ui.wanzhuanyishu.adapter.TaskStep2ImageAdapter;
import com.melmemex.arts.utils.UploadUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Step between the photo and step 3: shows the photo under a frame picked from the work templates,
 * then uploads the photo and the framed picture. Step 3 gets imageUrl = the photo's URL,
 * imageUrl1 = the chosen frame's URL (template img1Url) and imageUrl2 = the framed picture's URL.
 */
public class TaskStep2Fragment extends ViewHolderFragment {

    /**
     * The container whose drawn contents become the uploaded preview; its laid-out width and
     * height set the size of the bitmap in savePreview.
     */
    private FrameLayout previewFL;
    private AppCompatImageView imageAIV;
    private AppCompatImageView kuangAIV;
    private RecyclerView recycler;
    private TaskStep2ImageAdapter mAdapter;

    /**
     * Local file path of the photo; it is read as a File both for display and for upload.
     */
    private String imagePath;
    /**
     * Passed on unchanged to step 3.
     */
    private XfgCourseChapterEntity entity;
    /**
     * Stays null until a template is selected, which happens only after a successful template
     * request returns at least one row; step 3 then gets null as the frame URL.
     */
    private XfgOpusTemplateEntity template;

    /**
     * The bundle keys "imagePath" and "entity" must match the ones read in onBundler.
     */
    public static void show(Context context, String imagePath, XfgCourseChapterEntity entity) {
        Bundle bundle = new Bundle();
        bundle.putString("imagePath", imagePath);
        bundle.putSerializable("entity", entity);
        ReflexFragmentActivity.show(context, TaskStep2Fragment.class, bundle);
    }

    @Override
    protected void onBundler(Bundle bundle) {
        // A failure here is only printed, so the fields can stay null for the rest of the screen's
        // life.
        try {
            imagePath = bundle.getString("imagePath");
            entity = (XfgCourseChapterEntity) bundle.getSerializable("entity");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_task_step2;
    }

    @Override
    protected boolean isNavigationBar() {
        return false;
    }

    @Override
    protected boolean isRegisterEvenBus() {
        // Returning true registers the screen on the event bus, which is what lets closeActivity
        // receive its tag.
        return true;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        addOnClickById(R.id.goback);
        addOnClickById(R.id.nextTV);
        previewFL = findView(R.id.previewFL);
        imageAIV = findView(R.id.imageAIV);
        kuangAIV = findView(R.id.kuangAIV);
        recycler = findView(R.id.recycler);

        recycler.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        // The adapter is given the fragment itself.
        mAdapter = new TaskStep2ImageAdapter(this);
        recycler.setAdapter(mAdapter);
        // The position indexes the adapter's current data, so a child tap selects the template of
        // the row that was tapped.
        mAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                selectTemplate(mAdapter.getData().get(position));
            }
        });
    }

    @Override
    protected void initData() {
        // The photo is loaded from the local file, not from a URL.
        ImageLoader.loadImage(getImageLoader(), imageAIV, new File(imagePath));
        getTemplates();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.goback:
                finish();
                break;
            case R.id.nextTV:
                submit();
                break;
        }
    }

    /**
     * This only records the choice and redraws the frame view; submit reads the template field
     * later, so the last selection wins.
     */
    private void selectTemplate(XfgOpusTemplateEntity data) {
        template = data;
        ImageLoader.loadImage(getImageLoader(), kuangAIV, data.getImg1Url());
    }

    private void getTemplates() {
        OkGo.<MyResponse<XfgOpusTemplateEntity>>get("https://www.arts-app.example/api/system/app/xfg/opus/template/list")
                .execute(new JsonCallback<MyResponse<XfgOpusTemplateEntity>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<XfgOpusTemplateEntity>> response) {
                        super.onSuccess(response);
                        // Only code 200 fills the list; any other code shows the server's message
                        // and leaves the previous list and selection as they were.
                        if (response.body().getCode() == 200) {
                            // setNewInstance replaces the whole list instead of appending to it.
                            mAdapter.setNewInstance(response.body().getRows());
                            // The first frame is preselected.
                            if (mAdapter.getData().size() > 0) {
                                selectTemplate(mAdapter.getData().get(0));
                            }
                        } else {
                            ToastUtils.showShort(response.body().getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<MyResponse<XfgOpusTemplateEntity>> response) {
                        super.onError(response);
                        // Prefixing "" turns a null exception message into the text "null" rather
                        // than passing null to the toast.
                        ToastUtils.showShort("" + response.getException().getMessage());
                    }

                    @Override
                    public String getFormat() {
                        return "yyyy-MM-dd HH:mm:ss";
                    }
                });
    }

    /**
     * Uploads the photo and the preview off the main thread (UploadUtils blocks), with the wait
     * dialog up.
     */
    private void submit() {
        showWaitDialog();
        // The view is drawn here, before subscribeOn moves the work to the io scheduler, so the
        // drawing runs on the main thread.
        File preview = savePreview();
        // The two uploads run one after the other inside a single callable, and the array keeps
        // their order: index 0 is the photo and index 1 is the preview.
        Observable.fromCallable(() -> new String[]{UploadUtils.getInstance().upload(new File(imagePath)),
                        UploadUtils.getInstance().upload(preview)})
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(urls -> {
                    hideWaitDialog();
                    // Only the photo's URL decides whether the upload failed; the preview's URL
                    // goes on to step 3 whatever it is.
                    if (TextUtils.isEmpty(urls[0])) {
                        ToastUtils.showShort("图片上传失败");
                        return;
                    }
                    // Step 3 receives, in this order: the photo URL, the frame URL (or null), the
                    // preview URL and the chapter entity.
                    TaskStep3Fragment.show(mActivity, urls[0], template == null ? null : template.getImg1Url(), urls[1], entity);
                });
    }

    /**
     * Draws the preview (the photo with the frame over it) into a PNG in the cache directory.
     */
    private File savePreview() {
        // The bitmap size comes from previewFL's current layout, so the PNG matches what is on
        // screen pixel for pixel.
        Bitmap bitmap = Bitmap.createBitmap(previewFL.getWidth(), previewFL.getHeight(), Bitmap.Config.ARGB_8888);
        previewFL.draw(new Canvas(bitmap));
        // Naming the file by the current time in milliseconds gives each submit its own file in
        // the cache directory.
        File file = new File(mActivity.getCacheDir(), System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The file is returned even when writing it failed.
        return file;
    }

    /**
     * Step 5 posts this tag to close every task screen, this one included.
     */
    @Subscriber(tag = "closeAllTaskActivity")
    public void closeActivity(String str) {
        // The posted string is not read; receiving the tag is enough to close the screen.
        finish();
    }
}
