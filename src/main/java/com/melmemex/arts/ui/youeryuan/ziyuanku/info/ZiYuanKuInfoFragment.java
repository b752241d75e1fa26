/*
 * Detail screen for one resource item, looked up by the string id passed through show. onBundler
 * reads the id, and initData then requests the item. On a 200 code, the response fills the image
 * view and the title; any other code or a transport error only shows a toast. The download row
 * opens a two-button prompt dialog, and both buttons simply close it.
 */
package com.melmemex.arts.ui.youeryuan.ziyuanku.info;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.melmemex.arts.R;
import com.melmemex.arts.callback.JsonCallback;
import com.melmemex.arts.callback.model.MyResponse;
import com.melmemex.arts.common.ReflexFragmentActivity;
import com.melmemex.arts.common.fragment.ViewHolderFragment;
import com.melmemex.arts.common.ui.ToastUtils;
import com.melmemex.arts.common.utils.ImageLoader;
import com.melmemex.arts.entity.XfgNewsReportEntity;
import com.prisavia.qysjui.qysjdialog.QYSJDialog.QYSJDialog;

public class ZiYuanKuInfoFragment extends ViewHolderFragment {

    /**
     * The id comes from the launching Bundle and is appended directly to the request path in
     * initData.
     */
    private String id;

    /**
     * This is set only on a successful 200 response and is otherwise left unset.
     */
    private XfgNewsReportEntity reportEntity;

    private AppCompatImageView contentImageRIV;

    public static void show(Context context,String id){
        Bundle bundle = new Bundle();
        bundle.putString("id",id);
        ReflexFragmentActivity.show(context,ZiYuanKuInfoFragment.class,bundle);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        canBack();
        setTitle("资源库");
        contentImageRIV = (AppCompatImageView) findView(R.id.contentImageRIV);
        // Registers downLoadLL so that taps on it reach onClick below.
        addOnClickById(R.id.downLoadLL);
    }

    @Override
    protected void onBundler(Bundle bundle) {
        try {
            id = bundle.getString("id");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initData() {
        // The item id is appended to the path, and no query parameters are sent.
        OkGo.<MyResponse<XfgNewsReportEntity>>get("https://api.server.example/api/course/app/xfg/newsReport/"+id)
                .execute(new JsonCallback<MyResponse<XfgNewsReportEntity>>(){
                    @Override
                    public void onSuccess(Response<MyResponse<XfgNewsReportEntity>> response) {
                        super.onSuccess(response);
                        // Here getData carries a single entity, unlike the list screen, which
                        // reads getRows.
                        if(response.body().getCode()==200){
                            reportEntity = response.body().getData();
                            // The image goes into contentImageRIV, which initView looks up, so
                            // initView must have run before this callback.
                            ImageLoader.loadImageSize(getImageLoader(),contentImageRIV,reportEntity.getNewsImg());

                            findTextView(R.id.titleTV).setText(reportEntity.getNewsTitle());
                        }else{
                            ToastUtils.showShort(response.body().getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<MyResponse<XfgNewsReportEntity>> response) {
                        super.onError(response);
                        // Prefixing an empty string means a null exception message is shown as the
                        // text "null" instead of throwing.
                        ToastUtils.showShort(""+response.getException().getMessage());
                    }

                    @Override
                    public String getFormat() {
                        return "yyyy-MM-dd HH:mm:ss";
                    }
                });
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_ziyuanku_info;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.downLoadLL:
                // Both buttons only dismiss the dialog. The content, title and buttons all use
                // size 16, and the title is centered.
                QYSJDialog.QYSJDialogBuilder builder = (QYSJDialog.QYSJDialogBuilder) new QYSJDialog.QYSJDialogBuilder(mActivity)
                        .setBottomButtonClickListener(new QYSJDialog.QYSJDialogBuilder.BottomButtonClickListener() {
                            @Override
                            public void onLeftClick(QYSJDialog qysjDialog) {
                                qysjDialog.dismiss();
                            }

                            @Override
                            public void onRightClick(QYSJDialog qysjDialog) {
                                qysjDialog.dismiss();
                            }
                        }).setContent("请到官网www.download-site.example下载")
                        .setContentParams(16, ContextCompat.getColor(mActivity, R.color.color_101010))
                        .setTitle("提示")
                        .setTitleParams(16, ContextCompat.getColor(mActivity, R.color.color_101010), Gravity.CENTER, null)
                        .setButtonParams("取消", "确定", 16, ContextCompat.getColor(mActivity, R.color.color_7AA6FF));

                // A new dialog is built on every tap, and no reference to it is kept after show.
                QYSJDialog dialog = builder.build();
                dialog.show();
                break;
        }
    }
}
