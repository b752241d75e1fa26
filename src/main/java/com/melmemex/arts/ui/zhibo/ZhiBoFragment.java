/*
 * Live course screen that combines an image banner, a short list of live broadcasts and a short
 * list of recorded courses. initView wires the views, adapters and click handlers. initData then
 * starts three independent requests, whose callbacks fill the banner, the top adapter and the
 * bottom adapter in whatever order they return. The fragment itself serves as the banner's adapter
 * and event handler: fillBannerItem draws each slide and onItemClick routes a tapped slide.
 * Tapping a recorded course opens its detail screen, tapping a live course only shows a toast, and
 * the more link opens the full recorded list.
 */
package com.melmemex.arts.ui.zhibo;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.melmemex.arts.R;
import com.melmemex.arts.callback.JsonCallback;
import com.melmemex.arts.callback.model.MyResponse;
import com.melmemex.arts.common.ReflexFragmentActivity;
import com.melmemex.arts.common.fragment.ViewHolderFragment;
import com.melmemex.arts.common.ui.ToastUtils;
import com.melmemex.arts.common.utils.ImageLoader;
import com.melmemex.arts.entity.XfgAppIndexEntity;
import com.melmemex.arts.entity.XfgBroadcastEntity;
import com.melmemex.arts.entity.XfgVideotapeCourseEntity;
import com.melmemex.arts.ui.zhibo.adapter.LuBoAdapter;
import com.melmemex.arts.ui.zhibo.adapter.ZhiBoAdapter;
import com.melmemex.arts.ui.zhibo.info.LoBoInfoFragment;
import com.melmemex.arts.ui.zhibo.lubo.LuBoFragment;
import com.melmemex.arts.utils.CornerTransform;
import com.melmemex.arts.utils.ImageUtils;
import com.melmemex.arts.utils.Utils;
import com.prisavia.qysjui.qysjbanner.QYSJBanner;

import java.util.List;

/**
 * The class implements both banner interfaces with ImageView items and XfgAppIndexEntity models.
 * These types must match the parameters of fillBannerItem and onItemClick below.
 */
public class ZhiBoFragment extends ViewHolderFragment
        implements QYSJBanner.Event<ImageView,XfgAppIndexEntity>, QYSJBanner.Adapter<ImageView, XfgAppIndexEntity>{

    private QYSJBanner banner;
    /**
     * The top list holds live broadcasts and the bottom list holds recorded courses. Both get a
     * vertical LinearLayoutManager in initView.
     */
    private RecyclerView topRecyclerView,bottomRecyclerView;
    private ZhiBoAdapter topAdapter;
    private LuBoAdapter bottomAdapter;
    private TextView moreTV;

    public static void show(Context context){
        ReflexFragmentActivity.show(context,ZhiBoFragment.class,new Bundle());
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        canBack();
        setTitle("直播课程");
        banner = (QYSJBanner) findView(R.id.banner);
        topRecyclerView = (RecyclerView) findView(R.id.topRecyclerView);
        bottomRecyclerView = (RecyclerView) findView(R.id.bottomRecyclerView);
        moreTV = (TextView) findView(R.id.moreTV);

        topRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        bottomRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));

        topAdapter = new ZhiBoAdapter(this);
        topRecyclerView.setAdapter(topAdapter);
        bottomAdapter = new LuBoAdapter(this);
        bottomRecyclerView.setAdapter(bottomAdapter);

        addOnClickById(R.id.moreTV);

        // The adapter and event are attached in initView, before initData requests data, so the
        // banner can call fillBannerItem once setData runs.
        banner.setMAdapter(this);
        banner.setmEvent(this);

        // A child-view click, not a whole-row click, opens the recorded course detail. The id is
        // read from bottomAdapter at the clicked position, and the last two arguments are always
        // 0.
        bottomAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                LoBoInfoFragment.show(mActivity,""+bottomAdapter.getData().get(position).getId(),0,0);
            }
        });

        // A whole-row click on a live item only shows a toast and opens no other screen.
        topAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                ToastUtils.showShort("直播暂未开启");
            }
        });
    }

    @Override
    protected void initData() {
        // The three requests do not depend on each other, so an error in one leaves the other
        // sections as they were.
        getBannerData();
        getTopData();
        getBottomData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.moreTV:
                LuBoFragment.show(mActivity);
                break;
        }
    }

    private void getBannerData(){
        // locationType is sent as the string "9". On success, the dot indicator is turned off
        // before the list from getData is given to the banner.
        OkGo.<MyResponse<List<XfgAppIndexEntity>>>get("https://api.server.example/api/system/app/appindex/list")
                .params("locationType","9")
                .execute(new JsonCallback<MyResponse<List<XfgAppIndexEntity>>>(){
                    @Override
                    public void onSuccess(Response<MyResponse<List<XfgAppIndexEntity>>> response) {
                        super.onSuccess(response);
                        banner.setDotViewShow(false);
                        banner.setData(response.body().getData());
                    }

                    @Override
                    public void onError(Response<MyResponse<List<XfgAppIndexEntity>>> response) {
                        super.onError(response);
                        ToastUtils.showShort(""+response.getException().getMessage());
                    }

                    @Override
                    public String getFormat() {
                        return "yyyy-MM-dd HH:mm:ss";
                    }
                });
    }

    //直播课程 最多三个
    private void getTopData(){
        // On a 200 code, setNewInstance replaces the top adapter's rows. Any other code keeps the
        // old rows and shows the server message.
        OkGo.<MyResponse<XfgBroadcastEntity>>get("https://api.server.example/api/course/app/broadcast/list")
                .params("pageNum",1)
                .params("pageSize",3)
                .execute(new JsonCallback<MyResponse<XfgBroadcastEntity>>(){
                    @Override
                    public void onSuccess(Response<MyResponse<XfgBroadcastEntity>> response) {
                        super.onSuccess(response);
                        if(response.body().getCode()==200){
                            topAdapter.setNewInstance(response.body().getRows());
                        }else{
                            ToastUtils.showShort(response.body().getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<MyResponse<XfgBroadcastEntity>> response) {
                        super.onError(response);
                        ToastUtils.showShort(""+response.getException().getMessage());
                    }

                    @Override
                    public String getFormat() {
                        return "yyyy-MM-dd HH:mm:ss";
                    }
                });
    }

    //录播课程 最多三个
    private void getBottomData(){
        // This follows the same pattern as getTopData, filling bottomAdapter from the
        // recorded-course endpoint with page 1 and pageSize 3.
        OkGo.<MyResponse<XfgVideotapeCourseEntity>>get("https://api.server.example/api/course/app/videotapecourse/list")
                .params("pageNum",1)
                .params("pageSize",3)
                .execute(new JsonCallback<MyResponse<XfgVideotapeCourseEntity>>(){
                    @Override
                    public void onSuccess(Response<MyResponse<XfgVideotapeCourseEntity>> response) {
                        super.onSuccess(response);
                        if(response.body().getCode()==200){
                            bottomAdapter.setNewInstance(response.body().getRows());
                        }else{
                            ToastUtils.showShort(response.body().getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<MyResponse<XfgVideotapeCourseEntity>> response) {
                        super.onError(response);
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
        return R.layout.fragment_zhibo;
    }

    @Override
    public void fillBannerItem(QYSJBanner qysjBanner, ImageView itemView, XfgAppIndexEntity model, int position) {
        // A new transform is built for each slide, with a corner radius of 40 converted by
        // ImageUtils.dip2px for the item's context. All four flags passed to setExceptCorner are
        // false.
        CornerTransform transformations = new CornerTransform(itemView.getContext(),
                ImageUtils.dip2px(itemView.getContext(), 40));
        transformations.setExceptCorner(false, false, false, false);
        ImageLoader.loadImage(getImageLoader(),transformations,itemView,model.getImg());
    }

    @Override
    public void onItemClick(QYSJBanner qysjBanner, ImageView itemView, XfgAppIndexEntity model, int position) {
        // Navigation for a tapped slide is handed to Utils.xfgIndexTypeTZ, which receives the
        // whole model and ignores the position.
        Utils.xfgIndexTypeTZ(mActivity,model);
    }
}
