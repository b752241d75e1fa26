/*
 * Shows a refreshable, paged list of hot course packs under a header that holds two category menus
 * and a row of shortcut buttons, and sends each tap to another screen. initData starts the first
 * page load and two menu requests. Each menu response replaces its list field and hands it to the
 * header, whose click listeners later index into that same field. onRequestData and handlerData
 * work together on the inherited pageToken: a refresh resets it to 1, and each successful page
 * moves it forward one, so the next load-more asks for the following page. All requests are
 * asynchronous, and the menu callbacks rely on wanZhuanYiShuHeader having been created in
 * initView.
 */
package com.melmemex.arts.ui.wanzhuanyishu.main;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.melmemex.arts.callback.JsonCallback;
import com.melmemex.arts.callback.model.MyResponse;
import com.melmemex.arts.common.ReflexFragmentActivity;
import com.melmemex.arts.common.fragment.RefreshRecyclerFragment;
import com.melmemex.arts.common.ui.ToastUtils;
import com.melmemex.arts.common.utils.log.KLog;
import com.melmemex.arts.entity.XfgCourseCategoryEntity;
import com.melmemex.arts.entity.XfgCourseEntity;
import com.melmemex.arts.instance.AccountManage;
import com.melmemex.arts.ui.benefit.BenefitFragment;
import com.melmemex.arts.ui.invitation.InvitationFragment;
import com.melmemex.arts.ui.main.adapter.CoursePackAdapter;
import com.melmemex.arts.ui.my.studybaogao.MyStudyBaoGaoFragment;
import com.melmemex.arts.ui.seckill.SeckillListFragment;
import com.melmemex.arts.ui.wanzhuanyishu.category.CategoryFragment;
import com.melmemex.arts.ui.wanzhuanyishu.pageInfo.PageInfoFragment;
import com.melmemex.arts.ui.wanzhuanyishu.views.ViewWanZhuanYiShuHeader;
import com.prisavia.qysjui.qysjworkbench.QYSJWorkbenchViewPager;
import com.prisavia.qysjui.qysjworkbench.bean.ButtonEntity;
import com.prisavia.qysjui.qysjworkbench.view.QYSJWorkbenchViewItemButton;

import java.util.ArrayList;
import java.util.List;

public class WanZhuanYiShuFragment extends RefreshRecyclerFragment<CoursePackAdapter> implements QYSJWorkbenchViewPager.Event<QYSJWorkbenchViewItemButton, ButtonEntity> {

    /**
     * Created in initView and set as the adapter header; the menu callbacks write their data into
     * it.
     */
    private ViewWanZhuanYiShuHeader wanZhuanYiShuHeader;
    private List<XfgCourseEntity> coursePackEntities;
    /**
     * Replaced as a whole by the server list on success; the top-menu click listener reads from it
     * by position.
     */
    private List<XfgCourseCategoryEntity> topMenuEntities;
    private List<XfgCourseCategoryEntity> bottomMenuEntities;

    /**
     * Opens this fragment through ReflexFragmentActivity with an empty bundle, because this screen
     * needs no arguments.
     */
    public static void show(Context context) {
        ReflexFragmentActivity.show(context, WanZhuanYiShuFragment.class, new Bundle());
    }

    @Override
    protected void initData() {
        // Loads the first page as a refresh, then fires both menu requests; the three responses
        // can arrive in any order.
        onRequestData(true);
        getMenuData();
    }

    @Override
    protected CoursePackAdapter getAdapter() {
        return new CoursePackAdapter(this);
    }

    private void getMenuData() {
        // Both lists start empty, so they exist before any response arrives; a successful response
        // replaces each one rather than filling it.
        topMenuEntities = new ArrayList<>();
        bottomMenuEntities = new ArrayList<>();
        // The request with wzys "1" feeds the top menu and the one with wzys "2" feeds the bottom
        // menu; both use parentId "1".
        OkGo.<MyResponse<List<XfgCourseCategoryEntity>>>get("https://api.artsapp.example/api/system/app/category/getWzys")
                .params("wzys", "1")
                .params("parentId", "1")
                .execute(new JsonCallback<MyResponse<List<XfgCourseCategoryEntity>>>() {

                    @Override
                    public void onSuccess(Response<MyResponse<List<XfgCourseCategoryEntity>>> response) {
                        super.onSuccess(response);
                        topMenuEntities = response.body().getData();
                        wanZhuanYiShuHeader.setTopMenuTabData(topMenuEntities);

                    }

                    @Override
                    public void onError(Response<MyResponse<List<XfgCourseCategoryEntity>>> response) {
                        super.onError(response);
                        ToastUtils.showShort(response.getException().getMessage() + "");
                    }

                    // Gives this JsonCallback a date pattern; every request in this screen passes
                    // the same one.
                    @Override
                    public String getFormat() {
                        return "yyyy-MM-dd HH:mm:ss";
                    }
                });
        OkGo.<MyResponse<List<XfgCourseCategoryEntity>>>get("https://api.artsapp.example/api/system/app/category/getWzys")
                .params("wzys", "2")
                .params("parentId", "1")
                .execute(new JsonCallback<MyResponse<List<XfgCourseCategoryEntity>>>() {

                    @Override
                    public void onSuccess(Response<MyResponse<List<XfgCourseCategoryEntity>>> response) {
                        super.onSuccess(response);
                        bottomMenuEntities = response.body().getData();
                        wanZhuanYiShuHeader.setBottomMenuTabData(bottomMenuEntities);
                    }

                    @Override
                    public void onError(Response<MyResponse<List<XfgCourseCategoryEntity>>> response) {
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
    protected void initView() {
        canBack();
        setTitle("玩转艺术");
        wanZhuanYiShuHeader = new ViewWanZhuanYiShuHeader(mActivity, mActivity);
        wanZhuanYiShuHeader.setWorkbenchViewOnItemClickListener(this);
        wanZhuanYiShuHeader.setCallBack(this);
        // position indexes topMenuEntities, so it matches only while the header shows that list in
        // the same order it was given.
        wanZhuanYiShuHeader.setTopMenuItemClickListener((adapter, view, position) -> {
            KLog.e(topMenuEntities.get(position).getName());
            CategoryFragment.show(mActivity, topMenuEntities.get(position), 1);
        });

        wanZhuanYiShuHeader.setBottomMenuItemClickListener((adapter, view, position) -> {
            KLog.e(bottomMenuEntities.get(position).getName());
            CategoryFragment.show(mActivity, bottomMenuEntities.get(position), 1);
        });
        // Attaching the header to the adapter makes the menus and buttons scroll together with the
        // course rows.
        mAdapter.setHeaderView(wanZhuanYiShuHeader);
    }

    @Override
    protected void onRequestData(boolean isRefresh) {
        // A refresh restarts at page 1; load-more keeps the current pageToken, which handlerData
        // advanced after the last success.
        if (isRefresh)
            pageToken = 1;
        showWaitDialog();
        OkGo.<MyResponse<XfgCourseEntity>>get("https://api.artsapp.example/api/system/app/xfg/course/getIndexCourseList")
                .params("pageNum", pageToken)
                .params("pageSize", pageSize)
                .params("isHot", 1)
                .params("courseType", 1)
                .params("appShow", 1)
                .params("userId", AccountManage.getInstance().getUserInfo().getId().longValue())
                .execute(new JsonCallback<MyResponse<XfgCourseEntity>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<XfgCourseEntity>> response) {
                        super.onSuccess(response);
                        hideWaitDialog();
                        // Only a body code of 200 counts as success; any other code shows the
                        // server message and ends the loading state with pageToken unchanged.
                        if (response.body().getCode() == 200) {
                            handlerData(isRefresh, response.body());
                        }else{
                            ToastUtils.showShort(response.body().getMsg());
                            endLoading(isRefresh);
                        }
                    }

                    @Override
                    public void onError(Response<MyResponse<XfgCourseEntity>> response) {
                        super.onError(response);
                        hideWaitDialog();
                        ToastUtils.showShort(response.getException().getMessage() + "");
                        endLoading(isRefresh);
                    }

                    @Override
                    public String getFormat() {
                        return "yyyy-MM-dd HH:mm:ss";
                    }
                });
    }

    private void handlerData(boolean isRefresh, MyResponse<XfgCourseEntity> response) {
        // Moves to the next page before looking at the rows: a refresh sets 1, success makes it 2,
        // a load-more asks for page 2, and success then makes it 3.
        ++pageToken;
        if (isRefresh) {
            // The empty view is updated only on refresh, and appears only when the first page has
            // no rows.
            setNoDataBSVShow(response.getRows().size() == 0);
            mAdapter.setNewInstance(response.getRows());
            endRefreshing();
        } else {
            mAdapter.addData(response.getRows());
            mAdapter.getLoadMoreModule().loadMoreComplete();
        }
        // A short page means the list has ended: with pageSize 10, 7 rows call loadMoreEnd and 10
        // rows keep load-more enabled.
        if (response.getRows().size() == 0 || response.getRows().size() < pageSize) {
            mAdapter.getLoadMoreModule().loadMoreEnd();
        } else {
            mAdapter.getLoadMoreModule().setEnableLoadMore(true);
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Opens the detail screen for the course at the tapped adapter position.
        PageInfoFragment.show(mActivity, mAdapter.getData().get(position));
    }

    @Override
    public void onItemClick(QYSJWorkbenchViewPager qysjWorkbenchViewPager, QYSJWorkbenchViewItemButton itemView, ButtonEntity model, int position) {
        // Chooses the target by the button's label text; a label that matches no case does
        // nothing.
        switch (model.getText()){
            case "助力公益":
                BenefitFragment.show(mActivity);
                break;
            case "限时秒杀":
                SeckillListFragment.show(mActivity);
                break;
            case "邀请有礼":
                InvitationFragment.show(mActivity);
                break;
            case "作品点评":
                MyStudyBaoGaoFragment.show(mActivity);
                break;
        }
    }
}
