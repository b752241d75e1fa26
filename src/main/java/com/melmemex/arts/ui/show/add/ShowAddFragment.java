/*
 * A screen for publishing a new art-show post: the user picks one picture or video, chooses a
 * category, then submits. Picking runs a permission request, then the gallery picker, then
 * upImage, which uploads the file through UploadUtils and uses the URL it returns. Three fields
 * carry state between these steps: a recognised upload sets url and contentType, and the category
 * sheet sets type. submit refuses to post until url and type are both filled. A successful post is
 * announced on the event bus, and then the screen closes.
 */
package com.melmemex.arts.ui.show.add;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.melmemex.arts.R;
import com.melmemex.arts.callback.JsonCallback;
import com.melmemex.arts.callback.model.MyResponse;
import com.melmemex.arts.common.ReflexFragmentActivity;
import com.melmemex.arts.common.fragment.VideoFragment;
import com.melmemex.arts.common.fragment.ViewHolderFragment;
import com.melmemex.arts.common.ui.CollectionUtils;
import com.melmemex.arts.common.ui.ToastUtils;
import com.melmemex.arts.common.ui.roundedimageview.RoundedImageView;
import com.melmemex.arts.common.utils.GlideEngine;
import com.melmemex.arts.common.utils.ImageLoader;
import com.melmemex.arts.common.utils.eventbus.EventBus;
import com.melmemex.arts.common.utils.log.KLog;
import com.melmemex.arts.instance.AccountManage;
import com.melmemex.arts.utils.UploadUtils;
import com.prisavia.qysjui.qysjdialog.QYSJBottomSheet.QYSJBottomSheet;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ShowAddFragment extends ViewHolderFragment {

    private LinearLayout uploadLL;
    private TextView showSelectTV;
    private AppCompatImageView startVideoAIV;
    private RoundedImageView imageRIV;
    private FrameLayout imageFL;

    private String url;
    private String type;
    private String contentType;

    @Override
    protected boolean isNavigationBar() {
        return false;
    }


    /**
     * Opens this fragment inside ReflexFragmentActivity with an empty argument bundle.
     */
    public static void show(Context context) {
        Bundle data = new Bundle();
        ReflexFragmentActivity.show(context, ShowAddFragment.class, data);

    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_show_add;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        // Registers each clickable id with the base class so taps arrive in onClick, whose switch
        // handles each of these ids.
        addOnClickById(R.id.gobackTV);
        addOnClickById(R.id.fabuTV);
        addOnClickById(R.id.uploadLL);
        addOnClickById(R.id.showSelectTV);
        addOnClickById(R.id.deleteImage);
        addOnClickById(R.id.startVideoAIV);

        // These views are toggled later by upload and delete, so initView must run before onClick
        // or upImage touch them.
        uploadLL = (LinearLayout) findView(R.id.uploadLL);
        startVideoAIV = (AppCompatImageView) findView(R.id.startVideoAIV);
        imageRIV = (RoundedImageView) findView(R.id.imageRIV);
        showSelectTV = (TextView) findView(R.id.showSelectTV);
        imageFL = (FrameLayout) findView(R.id.imageFL);

        mHolder.getConvertView().setBackgroundColor(ContextCompat.getColor(mActivity,R.color.white));

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.deleteImage:
                // Clearing url makes submit reject the post until a new file is uploaded. type and
                // contentType are kept, and the next recognised upload overwrites contentType.
                url = null;
                uploadLL.setVisibility(View.VISIBLE);
                imageFL.setVisibility(View.GONE);
                break;
            case R.id.startVideoAIV:
                // Plays the uploaded URL; this button is shown only after a video upload.
                VideoFragment.show(mActivity,url);
                break;
            case R.id.uploadLL:
                setUserImage();
                break;
            case R.id.fabuTV:
                //提交
                submit();
                break;
            case R.id.gobackTV:
                this.finish();
                break;
            case R.id.showSelectTV:

                // The sheet offers two categories. The chosen item's tag, "1" or "2", becomes the
                // type sent on submit, and its title replaces the selector's text.
                QYSJBottomSheet.BottomLineSheetBuilder sheetBuilder = new QYSJBottomSheet.BottomLineSheetBuilder(mActivity);
                sheetBuilder.isSearch(false);//是否支持搜索
                sheetBuilder.setItemClickListener(new QYSJBottomSheet.OnSheetItemClickListener() {

                    @Override
                    public void onClick(QYSJBottomSheet sheet, View itemView, int position, String tag, String title) {
                        type = tag;
                        //item的点击事件回调
                        showSelectTV.setText(title);
                        sheet.dismiss();
                    }
                });
                sheetBuilder.addItem("美术","1");
                sheetBuilder.addItem("书法","2");
                sheetBuilder.setItemTextSize(14);
                QYSJBottomSheet sheet = sheetBuilder.build();
                sheet.show();

                break;
        }
    }

    private void setUserImage() {
        AndPermission.with(this).runtime().permission(
                "android.permission.CAMERA",
                "android.permission.WRITE_EXTERNAL_STORAGE"
        ).onGranted((permissions) -> {
            KLog.e("获取成功");
            PictureSelector.create(this)
                    .openGallery(SelectMimeType.ofAll())
                    .setImageEngine(GlideEngine.createGlideEngine())
                    .setMaxSelectNum(1)
                    .isPreviewImage(true)
                    .forResult(new OnResultCallbackListener<LocalMedia>() {
                        @Override
                        public void onResult(ArrayList<LocalMedia> resultList) {
                            // An empty result leaves the current selection as it was. Otherwise
                            // only the first item is used, matching the one-item limit, and the
                            // file at its real path is uploaded.
                            if (CollectionUtils.isEmpty(resultList)) {
                                return;
                            }
                            LocalMedia media = resultList.get(0);
                            upImage(new File(media.getRealPath()));

                        }

                        @Override
                        public void onCancel() {

                        }
                    });
        }).onDenied((permissions)->{

        }).start();
    }
    /**
     * Classifies the returned URL by substring rather than by true suffix. A URL containing .mp4
     * counts as a video (contentType "2") even if it also contains .jpg. One containing .jpg or
     * .png counts as a picture ("1"). An empty URL changes nothing and shows no message. An
     * unrecognised URL shows a toast and keeps the previous selection. The local url shadows the
     * field, which is assigned only after a type is recognised.
     */
    final void upImage(File file){
        String url = UploadUtils.getInstance().upload(file);
        if (!TextUtils.isEmpty(url)) {
            if (url.contains(".mp4")) {
                ImageLoader.loadImage(getImageLoader(),imageRIV, url + "?spm=qipa250&x-oss-process=video/snapshot,t_7000,f_jpg,w_600,h_600,m_fast");
                startVideoAIV.setVisibility(View.VISIBLE);
                contentType = "2";
            } else if (url.contains(".jpg") || url.contains(".png")) {
                ImageLoader.loadImage(getImageLoader(),imageRIV, url);
                startVideoAIV.setVisibility(View.GONE);
                contentType = "1";
            } else {
                ToastUtils.showShort("请上传.mp4视频，或者.jpg，.png图片");
                return;
            }
            // Swapping the upload area for the preview frame mirrors the delete branch, which
            // swaps them back.
            this.url = url;
            uploadLL.setVisibility(View.GONE);
            imageFL.setVisibility(View.VISIBLE);

        }
    }

    private void submit(){
        // The checks run in order, so a user who has chosen neither a file nor a type sees only
        // the file prompt.
        if (url == null || url.length() == 0){
            ToastUtils.showShort("请选择视频或者是图片");
            return;
        }
        if (type == null || type.length() == 0) {
            ToastUtils.showShort("请选择类型");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("userId", AccountManage.getInstance().getUserInfo().getId());
        params.put("userName",AccountManage.getInstance().getUserInfo().getNickName());
        params.put("tel",AccountManage.getInstance().getUserInfo().getAccount());
        params.put("type",type);
        params.put("contentType",contentType);
        params.put("contentUrl",url);

        // Posts the parameter map as a JSON body and reads the reply as a MyResponse wrapping a
        // string.
        PostRequest<MyResponse<String>> postRequest = OkGo.<MyResponse<String>>post("https://www.showapp.example/api/course/app/artShowUser/addArtShowUser")
                .upJson(new JSONObject(params));

        postRequest.execute(new JsonCallback<MyResponse<String>>() {
            @Override
            public void onSuccess(Response<MyResponse<String>> response) {
                super.onSuccess(response);
                // Only a body code of 200 confirms the save; any other code leaves the screen open
                // with no message from this method.
                if (response.body().getCode() == 200) {
                    ToastUtils.showShort("保存成功");
                    // Posts the value "2" under the tag "chengPage" so that subscribers to that
                    // tag can react before this screen finishes.
                    EventBus.getDefault().post("2","chengPage");
                    finish();
                }
            }

            @Override
            public void onError(Response<MyResponse<String>> response) {
                super.onError(response);
                // Prefixing with an empty string turns a null exception message into the text
                // null.
                ToastUtils.showShort(""+response.getException().getMessage());
            }
        });
    }
}
