/*
 * Builds a kindergarten services screen: a course list beneath a header view that holds a banner
 * and three image tiles. initView creates the header and attaches it to the adapter. initData then
 * fires independent requests for the course list, the banner entries and the two category images,
 * so it needs the header to exist already. The fragment acts as the banner's adapter and event
 * handler, fills each banner item by file type, and routes header taps and list child taps to
 * other screens. Nothing is paged; each refresh reloads the whole list.
 */
package com.melmemex.arts.ui.youeryuan;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.melmemex.arts.R;
import com.melmemex.arts.callback.JsonCallback;
import com.melmemex.arts.callback.model.MyResponse;
import com.melmemex.arts.common.ReflexFragmentActivity;
import com.melmemex.arts.common.fragment.RefreshRecyclerFragment;
import com.melmemex.arts.common.ui.ToastUtils;
import com.melmemex.arts.common.utils.ImageLoader;
import com.melmemex.arts.common.utils.log.KLog;
import com.melmemex.arts.entity.XfgAppIndexEntity;
import com.melmemex.arts.entity.XfgCourseCategoryEntity;
import com.melmemex.arts.entity.XfgCourseEntity;
import com.melmemex.arts.instance.AccountManage;
import com.melmemex.arts.ui.youeryuan.adapter.YouErYuanCourseAdapter;
import com.melmemex.arts.ui.youeryuan.kechengpeixun.KeChengPeiXunFragment;
import com.melmemex.arts.ui.youeryuan.view.ViewYouErYuanHeader;
import com.melmemex.arts.ui.youeryuan.ziyuanku.ZiYuanKuFragment;
import com.melmemex.arts.ui.zhibo.info.LoBoInfoFragment;
import com.melmemex.arts.utils.CornerTransform;
import com.melmemex.arts.utils.ImageUtils;
import com.melmemex.arts.utils.Utils;
import com.prisavia.qysjui.qysjbanner.QYSJBanner;

import java.util.List;

public class YouErYuanFragment extends RefreshRecyclerFragment<YouErYuanCourseAdapter>
        implements QYSJBanner.Adapter<ImageView, XfgAppIndexEntity>,
        QYSJBanner.Event<ImageView, XfgAppIndexEntity> {

    public static void show(Context context) {
        // Opens with an empty Bundle, since this screen reads no arguments.
        ReflexFragmentActivity.show(context, YouErYuanFragment.class, new Bundle());
    }

    /**
     * Created in initView and then read by initData, the request callbacks and the banner
     * callbacks; it is null until initView runs.
     */
    private ViewYouErYuanHeader header;

    @Override
    protected void initData() {
        // These loads are issued one after another without waiting for each other, and only the
        // course list request shows and hides the wait dialog.
        onRequestData(true);
        getBannerData();
        getKeChengPeiXun();
        getAIShuangSheng();
        // The resources tile uses a fixed image URL, unlike the other two tiles, whose images come
        // from the category requests.
        ImageLoader.loadImage(getImageLoader(),header.zykRIV,
                "https://media.artsapp.example/share/ziyuanku.jpg");
    }

    @Override
    protected YouErYuanCourseAdapter getAdapter() {
        return new YouErYuanCourseAdapter(this);
    }

    @Override
    protected void initView() {
        canBack();
        setTitle("幼儿园服务");
        header = new ViewYouErYuanHeader(mActivity);
        // The fragment itself receives the header clicks, which onClick dispatches by view id.
        header.setOnClickListener(this);
        mAdapter.setHeaderView(header);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.kechengpeixunRIV:
                // Category id "29" is the same id fetched in getKeChengPeiXun for this tile's
                // image, so the tile and the screen it opens refer to one category.
                KeChengPeiXunFragment.show(mActivity, "29", "课程培训");
                break;
            case R.id.zykRIV:
                ZiYuanKuFragment.show(mActivity, 1);
                break;
            case R.id.AIshuangshiRIV:
                // Likewise, "30" pairs with the category requested in getAIShuangSheng.
                KeChengPeiXunFragment.show(mActivity, "30", "双师课堂");
                break;
        }
    }

    @Override
    protected boolean isLoadMore() {
        // Returning false turns off paging, which matches onRequestData fetching the entire list
        // in one call.
        return false;
    }

    @Override
    protected void onRequestData(boolean isRefresh) {
        // isRefresh is ignored: every call replaces the adapter's data with the full list from the
        // server.
        showWaitDialog();
        OkGo.<MyResponse<List<XfgCourseEntity>>>get("https://api.artsapp.example/api/system/app/xfg/course/getXskcList")
                .execute(new JsonCallback<MyResponse<List<XfgCourseEntity>>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<List<XfgCourseEntity>>> response) {
                        super.onSuccess(response);
                        hideWaitDialog();
                        if (response.body().getCode() == 200) {
                            mAdapter.setNewInstance(response.body().getData());
                        } else {
                            ToastUtils.showShort(response.body().getMsg());
                        }
                        // This is called whether or not the code was 200, and again in onError, so
                        // the refresh state always ends.
                        endRefreshing();
                    }

                    @Override
                    public void onError(Response<MyResponse<List<XfgCourseEntity>>> response) {
                        super.onError(response);
                        hideWaitDialog();
                        ToastUtils.showShort(response.getException().getMessage() + "");
                        endRefreshing();
                    }

                    @Override
                    public String getFormat() {
                        return "yyyy-MM-dd HH:mm:ss";
                    }
                });
    }

    //轮播图
    private void getBannerData() {
        OkGo.<MyResponse<List<XfgAppIndexEntity>>>get("https://api.artsapp.example/api/system/app/appindex/list")
                .params("locationType", "12")
                .execute(new JsonCallback<MyResponse<List<XfgAppIndexEntity>>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<List<XfgAppIndexEntity>>> response) {
                        super.onSuccess(response);
                        // The event and adapter are set to this fragment ahead of setData, making
                        // fillBannerItem and onItemClick the handlers for the entries passed in.
                        // Unlike the other requests, this one does not check the response code.
                        header.getBanner().setmEvent(YouErYuanFragment.this);
                        header.getBanner().setMAdapter(YouErYuanFragment.this);
                        header.getBanner().setDotViewShow(false);
                        header.getBanner().setData(response.body().getData());
                    }

                    @Override
                    public void onError(Response<MyResponse<List<XfgAppIndexEntity>>> response) {
                        super.onError(response);
                        ToastUtils.showShort(response.getException().getMessage() + "");
                    }

                    @Override
                    public String getFormat() {
                        return "yyyy-MM-dd HH:mm:ss";
                    }
                });
    }

    @Override
    public void fillBannerItem(QYSJBanner banner, ImageView itemView, XfgAppIndexEntity model, int position) {
        // The corner radius is given as 20 dp and converted to pixels for the current screen
        // density, so the rounding looks the same size across devices.
        CornerTransform transform = new CornerTransform(itemView.getContext(), ImageUtils.dip2px(itemView.getContext(), 20.0F));
        transform.setExceptCorner(false, false, false, false);
        // fileType "1" loads a still image and "3" loads a GIF; any other value leaves the item
        // view without a newly loaded image.
        if (model.getFileType().equals("1")) {
            ImageLoader.loadImage(getImageLoader(), transform, itemView, model.getImg());
        } else if (model.getFileType().equals("3")) {
            ImageLoader.loadImageASGif(getImageLoader(), transform, itemView, model.getImg());
        }
    }

    @Override
    public void onItemClick(QYSJBanner banner, ImageView itemView, XfgAppIndexEntity model, int position) {
        // The choice of target screen is left to Utils.xfgIndexTypeTZ, which receives the whole
        // entry rather than just its id.
        KLog.e(model.getId());
        //跳转相应页面
        Utils.xfgIndexTypeTZ(mActivity, model);
    }

    private void getKeChengPeiXun() {
        // The user id is read when the request is built; getId() is unboxed with longValue(), so a
        // null id would throw before anything is sent.
        OkGo.<MyResponse<XfgCourseCategoryEntity>>get("https://api.artsapp.example/api/system/app/category/29")
                .params("appUserId", AccountManage.getInstance().getUserInfo().getId().longValue())
                .execute(new JsonCallback<MyResponse<XfgCourseCategoryEntity>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<XfgCourseCategoryEntity>> response) {
                        super.onSuccess(response);
                        if (response.body().getCode() == 200) {
                            // Only the image URL of the returned category is used, drawn into
                            // header.kechengpeixunRIV.
                            ImageLoader.loadImage(getImageLoader(), header.kechengpeixunRIV, response.body().getData().getImg());
                        } else {
                            ToastUtils.showShort(response.body().getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<MyResponse<XfgCourseCategoryEntity>> response) {
                        super.onError(response);
                        ToastUtils.showShort(response.getException().getMessage() + "");
                    }

                    @Override
                    public String getFormat() {
                        return "yyyy-MM-dd HH:mm:ss";
                    }
                });
    }

    private void getAIShuangSheng() {
        // Follows the same flow as getKeChengPeiXun but with category 30, filling
        // header.AIshuangshiRIV instead.
        OkGo.<MyResponse<XfgCourseCategoryEntity>>get("https://api.artsapp.example/api/system/app/category/30")
                .params("appUserId", AccountManage.getInstance().getUserInfo().getId().longValue())
                .execute(new JsonCallback<MyResponse<XfgCourseCategoryEntity>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<XfgCourseCategoryEntity>> response) {
                        super.onSuccess(response);
                        if (response.body().getCode() == 200) {
                            ImageLoader.loadImage(getImageLoader(), header.AIshuangshiRIV, response.body().getData().getImg());
                        } else {
                            ToastUtils.showShort(response.body().getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<MyResponse<XfgCourseCategoryEntity>> response) {
                        super.onError(response);
                        ToastUtils.showShort(response.getException().getMessage() + "");
                    }

                    @Override
                    public String getFormat() {
                        return "yyyy-MM-dd HH:mm:ss";
                    }
                });
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The position indexes mAdapter.getData() directly, and the course id is passed as a
        // string along with two fixed values of 1.
        LoBoInfoFragment.show(mActivity, mAdapter.getData().get(position).getId() + "",
                1,
                1);
    }

}
