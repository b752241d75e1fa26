/*
 * Home tab that lists course packs in a paged, refreshable recycler list, with a header holding a
 * banner and a row of workbench buttons. initData builds the header, registers the fragment as its
 * listener, and requests the banner and the first course page. onRequestData sends one page
 * request using the shared pageToken counter. On success, handlerData advances pageToken, fills or
 * extends the adapter and sets the load-more state. A refresh also reloads the banner. Banner,
 * workbench, header-button and list-child clicks either toggle banner video playback or open other
 * fragments through their static show methods.
 */
package com.melmemex.arts.ui.main;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.melmemex.arts.R;
import com.melmemex.arts.callback.JsonCallback;
import com.melmemex.arts.callback.model.MyResponse;
import com.melmemex.arts.common.BannerView;
import com.melmemex.arts.common.fragment.RefreshRecyclerFragment;
import com.melmemex.arts.common.ui.ToastUtils;
import com.melmemex.arts.entity.XfgAppIndexEntity;
import com.melmemex.arts.entity.XfgCourseEntity;
import com.melmemex.arts.instance.AccountManage;
import com.melmemex.arts.ui.jiamengxiao.JiaMengXiaoFragment;
import com.melmemex.arts.ui.main.adapter.CoursePackAdapter;
import com.melmemex.arts.ui.main.views.ViewHomeHeader;
import com.melmemex.arts.ui.shop.main.ShopFragment;
import com.melmemex.arts.ui.wanzhuanyishu.main.WanZhuanYiShuFragment;
import com.melmemex.arts.ui.wanzhuanyishu.pageInfo.PageInfoFragment;
import com.melmemex.arts.ui.youeryuan.YouErYuanFragment;
import com.melmemex.arts.ui.zhibo.ZhiBoFragment;
import com.melmemex.arts.utils.Utils;
import com.prisavia.qysjui.qysjbanner.QYSJBanner;
import com.prisavia.qysjui.qysjworkbench.QYSJWorkbenchViewPager;
import com.prisavia.qysjui.qysjworkbench.bean.ButtonEntity;
import com.prisavia.qysjui.qysjworkbench.view.QYSJWorkbenchViewItemButton;

import java.util.List;

public class MainHomeTabFragment extends RefreshRecyclerFragment<CoursePackAdapter> implements QYSJWorkbenchViewPager.Event<QYSJWorkbenchViewItemButton, ButtonEntity>,
        QYSJBanner.Event<BannerView, XfgAppIndexEntity> {

    /**
     * Created once in initData and attached as the adapter's header; each banner response replaces
     * its banner data.
     */
    private ViewHomeHeader homeHeader;

    @Override
    protected void initData() {
        // The fragment registers itself in four listener roles on the header: banner items, child
        // clicks, workbench items and a callback.
        homeHeader = new ViewHomeHeader(mActivity);
        homeHeader.setBannerOnItemClickListener(this);
        homeHeader.setOnChildClickListener(this);
        homeHeader.setWorkbenchViewOnItemClickListener(this);
        homeHeader.setCallBack(this);
        mAdapter.setHeaderView(homeHeader);

        // The banner and the first page are requested independently, so their responses may arrive
        // in either order.
        getBannerData();

        // Passing true resets pageToken to 1, so the first load always starts at page one.
        onRequestData(true);

    }

    private void getBannerData() {
        // Asks for banner entries with locationType 1 and passes the returned list straight to the
        // header; a failure only shows a toast.
        OkGo.<MyResponse<List<XfgAppIndexEntity>>>get("https://www.portal.example/api/system/app/appindex/list")
                .params("locationType", "1")
                .execute(new JsonCallback<MyResponse<List<XfgAppIndexEntity>>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<List<XfgAppIndexEntity>>> response) {
                        super.onSuccess(response);
                        homeHeader.setBannerData(response.body().getData());
                    }

                    @Override
                    public void onError(Response<MyResponse<List<XfgAppIndexEntity>>> response) {
                        super.onError(response);

                        ToastUtils.showShort("" + response.getException().getMessage());

                    }

                    // Date pattern handed to JsonCallback; the course request uses the same one.
                    @Override
                    public String getFormat() {
                        return "yyyy-MM-dd HH:mm:ss";
                    }
                });
    }

    @Override
    protected void initView() {

    }

    @Override
    protected CoursePackAdapter getAdapter() {
        return new CoursePackAdapter(this);
    }

    @Override
    protected boolean isNavigationBar() {
        return false;
    }

    @Override
    public void onClick(View view) {
        // Only the shop button id is handled; any other clicked id is ignored.
        switch (view.getId()) {
            case R.id.shopAIV:
                ShopFragment.show(mActivity);
                break;
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // position indexes the adapter's data list, and that item is opened in PageInfoFragment.
        PageInfoFragment.show(mActivity, mAdapter.getData().get(position));
    }

    /**
     * 请求数据
     *
     * @param isHead 是否刷新
     */
    @Override
    protected void onRequestData(final boolean isHead) {
        // A refresh restarts at page 1. Load-more keeps the value that handlerData already
        // advanced after the previous page.
        if (isHead) {
            pageToken = 1;
        }
        // Each outcome (success, non-200 code, network error) hides this dialog again.
        showWaitDialog();
        OkGo.<MyResponse<XfgCourseEntity>>get("https://www.portal.example/api/system/app/xfg/course/getIndexCourseList")
                .params("pageNum", pageToken)
                .params("pageSize", pageSize)
                .params("isHot", 1)
                .params("appShow", 1)
                .params("userId", AccountManage.getInstance().getUserInfo().getId().longValue())
                .params("courseType", 1)
                .execute(new JsonCallback<MyResponse<XfgCourseEntity>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<XfgCourseEntity>> response) {
                        super.onSuccess(response);
                        // Only code 200 counts as success. Any other code shows the server message
                        // and stops the refresh or load-more indicator without touching the list.
                        if (response.body().getCode() == 200) {
                            handlerData(isHead, response.body());
                        } else {
                            ToastUtils.showShort(response.body().getMsg());
                            endLoading(isHead);
                            hideWaitDialog();
                        }
                    }

                    @Override
                    public void onError(Response<MyResponse<XfgCourseEntity>> response) {
                        super.onError(response);
                        ToastUtils.showShort("" + response.getException().getMessage());
                        endLoading(isHead);
                        hideWaitDialog();
                    }

                    @Override
                    public String getFormat() {
                        return "yyyy-MM-dd HH:mm:ss";
                    }
                });
    }

    private void handlerData(boolean isHead, MyResponse<XfgCourseEntity> response) {
        // Advanced on every successful page, e.g. a refresh requests page 1 and leaves pageToken
        // at 2, so the next load-more asks for page 2.
        pageToken++;
        if (isHead) {
            //刷新
            setNoDataBSVShow(response.getRows().size() == 0);
            mAdapter.setNewInstance(response.getRows());
            // Because the first load is a refresh, the banner is requested a second time here
            // after the one issued in initData.
            getBannerData();
            endRefreshing();
        } else {
            mAdapter.addData(response.getRows());
            mAdapter.getLoadMoreModule().loadMoreComplete();
        }
        // A short page ends paging, e.g. with pageSize 10, 7 rows calls loadMoreEnd while 10 rows
        // keeps load-more enabled.
        if (response.getRows().size() == 0 || response.getRows().size() < pageSize) {
            mAdapter.getLoadMoreModule().loadMoreEnd();
        } else {
            mAdapter.getLoadMoreModule().setEnableLoadMore(true);
        }
        hideWaitDialog();
    }

    @Override
    public void onItemClick(QYSJBanner qysjBanner, BannerView bannerView, XfgAppIndexEntity recommendCourseEntity, int i) {
        // Entries whose file type is "2" toggle inline video playback; all other entries are
        // passed to Utils.xfgIndexTypeTZ.
        if (recommendCourseEntity.getFileType().equals("2")) {
            // A playing video is suspended, the image and start icon return, and banner auto-play
            // resumes. Otherwise the video is shown and started, and auto-play stops so the banner
            // stays on this item.
            if (bannerView.getVideoVV().isPlaying()) {
                bannerView.getVideoVV().suspend();
                bannerView.getImageIV().setVisibility(View.VISIBLE);
                bannerView.getVideoVV().setVisibility(View.GONE);
                bannerView.getStartVideoAIV().setVisibility(View.VISIBLE);
                qysjBanner.startAutoPlay();
            } else {
                bannerView.getVideoVV().setVisibility(View.VISIBLE);
                bannerView.getImageIV().setVisibility(View.GONE);
                bannerView.getVideoVV().start();
                bannerView.getStartVideoAIV().setVisibility(View.GONE);
                qysjBanner.stopAutoPlay();
            }
        } else {
            Utils.xfgIndexTypeTZ(mActivity, recommendCourseEntity);
        }
    }

    @Override
    public void onItemClick(QYSJWorkbenchViewPager qysjWorkbenchViewPager, QYSJWorkbenchViewItemButton qysjWorkbenchViewItemButton, ButtonEntity buttonEntity, int i) {
        // Dispatches on the button's text label, so a label that matches none of the four cases
        // does nothing.
        switch (buttonEntity.getText()) {
            case "幼儿园服务":
                YouErYuanFragment.show(mActivity);
                break;
            case "加盟校服务":
                JiaMengXiaoFragment.show(mActivity);
                break;
            case "玩转艺术":
                WanZhuanYiShuFragment.show(mActivity);
                break;
            case "小班直播课":
                ZhiBoFragment.show(mActivity);
                break;
        }
    }
}
