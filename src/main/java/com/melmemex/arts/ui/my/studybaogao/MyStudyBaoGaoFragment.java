/*
 * Shows the signed-in user's content records as a paged list, filtered by a course category picked
 * from a header menu. Startup first fetches the category list with getMenuData. On success it
 * marks the first category active, stores its id in courseCategoryId, fills the header and
 * requests page one. onRequestData sends the page number, page size, user id and category id.
 * handlerData then advances pageToken and either replaces or appends the rows. Picking another
 * category in the header stores its id and refreshes from page one.
 */
package com.melmemex.arts.ui.my.studybaogao;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.melmemex.arts.R;
import com.melmemex.arts.callback.JsonCallback;
import com.melmemex.arts.callback.model.MyResponse;
import com.melmemex.arts.common.ReflexFragmentActivity;
import com.melmemex.arts.common.fragment.RefreshRecyclerFragment;
import com.melmemex.arts.common.ui.ToastUtils;
import com.melmemex.arts.entity.XfgCourseCategoryEntity;
import com.melmemex.arts.entity.XfgUcContentEntity;
import com.melmemex.arts.instance.AccountManage;
import com.melmemex.arts.ui.my.course.adapter.MyCourseMenuAdapter;
import com.melmemex.arts.ui.my.studybaogao.adapter.MyStudyBaoGaoAdapter;
import com.melmemex.arts.ui.my.studybaogao.info.MyStudyBaoGaoInfoFragment;
import com.melmemex.arts.ui.my.studybaogao.views.ViewMyStudyBaoGaoHeader;
import com.melmemex.arts.ui.wanzhuanyishu.main.WanZhuanYiShuFragment;
import com.prisavia.qysjui.utils.Utils;

import java.util.List;

public class MyStudyBaoGaoFragment extends RefreshRecyclerFragment<MyStudyBaoGaoAdapter> {

    /**
     * Opens this fragment inside ReflexFragmentActivity with an empty argument bundle.
     */
    public static void show(Context mActivity) {
        ReflexFragmentActivity.show(mActivity, MyStudyBaoGaoFragment.class, new Bundle());
    }

    /**
     * Holds the category menu. It is created in initView and filled once the category list
     * arrives.
     */
    private ViewMyStudyBaoGaoHeader header;
    /**
     * Kept as a string and sent with every list request. It is null until the category call
     * succeeds, then replaced on each menu click.
     */
    private String courseCategoryId;

    @Override
    protected void initData() {
        // Only categories are fetched here; the first content page is requested after a category
        // id is known.
        getMenuData();
    }

    @Override
    protected MyStudyBaoGaoAdapter getAdapter() {
        return new MyStudyBaoGaoAdapter(this);
    }

    @Override
    protected void initView() {
        canBack();
        setTitle("学习报告");
        header = new ViewMyStudyBaoGaoHeader(mActivity);
        // Attaching the header before any data arrives keeps the menu visible even when the list
        // is empty.
        mAdapter.setHeaderView(header);
        // The empty-state image, when tapped, opens WanZhuanYiShuFragment.
        setImageNoDataBSVShow(R.mipmap.no_data5, new Utils.OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                WanZhuanYiShuFragment.show(mActivity);
            }
        });
    }

    @Override
    protected void onRequestData(final boolean isRefresh) {
        // A refresh restarts at page 1. A load-more reuses the pageToken already advanced by the
        // last successful handlerData.
        if (isRefresh) {
            pageToken = 1;
        }

        // Both callbacks hide this dialog again.
        showWaitDialog();
        OkGo.<MyResponse<XfgUcContentEntity>>get("https://api.host.example/api/system/app/ucContent/getList")//
                .params("pageNum", pageToken)//
                .params("pageSize", pageSize)//
                .params("appUserId", AccountManage.getInstance().getUserInfo().getId().longValue())//
                .params("courseCategoryId", courseCategoryId)//
                .execute(new JsonCallback<MyResponse<XfgUcContentEntity>>() {

                    @Override
                    public String getFormat() {
                        return "yyyy-MM-dd HH:mm:ss";
                    }

                    @Override
                    public void onSuccess(Response<MyResponse<XfgUcContentEntity>> response) {
                        super.onSuccess(response);
                        hideWaitDialog();
                        // Success is judged by the code in the body. Otherwise the server message
                        // is toasted and endLoading stops the indicator without touching the rows
                        // or pageToken.
                        if (response.body().getCode() == 200) {
                            handlerData(isRefresh, response.body());
                        } else {
                            ToastUtils.showShort(response.body().getMsg());
                            endLoading(isRefresh);
                        }
                    }

                    @Override
                    public void onError(Response<MyResponse<XfgUcContentEntity>> response) {
                        super.onError(response);
                        hideWaitDialog();
                        // Concatenating with an empty string turns a null exception message into
                        // the text "null".
                        ToastUtils.showShort("" + response.getException().getMessage());
                        endLoading(isRefresh);
                    }

                });
    }

    private void handlerData(final boolean isRefresh, final MyResponse<XfgUcContentEntity> response) {
        // pageToken moves only after a successful page. For example, a refresh loads page 1 and
        // leaves pageToken at 2 for the next load-more.
        pageToken++;

        if (isRefresh) {
            // The empty state is decided only on refresh, so an empty appended page does not show
            // it.
            setNoDataBSVShow(response.getRows().size() == 0);
            mAdapter.setNewInstance(response.getRows());
            endRefreshing();
        } else {
            mAdapter.addData(response.getRows());
            mAdapter.getLoadMoreModule().loadMoreComplete();
        }

        // A page shorter than pageSize means there is nothing more to load
        if (response.getRows().size() == 0 || response.getRows().size() < pageSize) {
            mAdapter.getLoadMoreModule().loadMoreEnd();
        } else {
            mAdapter.getLoadMoreModule().setEnableLoadMore(true);
        }

    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The record id is passed as a string to open its detail screen.
        MyStudyBaoGaoInfoFragment.show(mActivity, "" + mAdapter.getData().get(position).getId());
    }

    private void getMenuData() {
        OkGo.<MyResponse<List<XfgCourseCategoryEntity>>>get("https://api.host.example/api/system/app/category/courseCategoryList")//
                .params("parentId", 1)//
                .execute(new JsonCallback<MyResponse<List<XfgCourseCategoryEntity>>>() {

                    @Override
                    public String getFormat() {
                        return "yyyy-MM-dd HH:mm:ss";
                    }

                    @Override
                    public void onSuccess(Response<MyResponse<List<XfgCourseCategoryEntity>>> response) {
                        super.onSuccess(response);
                        // A successful but empty category list shows the empty state, and no
                        // content request is made.
                        if (response.body().getCode() == 200 && response.body().getData().isEmpty()) {
                            setNoDataBSVShow(true);
                        } else if (response.body().getCode() == 200) {
                            // The first category is selected by default
                            response.body().getData().get(0).setActivity(true);
                            courseCategoryId = "" + response.body().getData().get(0).getId();
                            header.setData(response.body().getData(), new ViewMyStudyBaoGaoHeader.OnItemMenuListener() {

                                @Override
                                public void onItemClick(MyCourseMenuAdapter adapter, int position) {
                                    // Switching category replaces the id and reloads from page 1,
                                    // discarding the previous category's rows.
                                    courseCategoryId = "" + adapter.getData().get(position).getId();
                                    onRequestData(true);
                                }

                            });
                            // The first content request is made only after courseCategoryId has
                            // been set.
                            onRequestData(true);
                        } else {
                            // On a non-200 code only a toast is shown, so the list stays unloaded.
                            ToastUtils.showShort(response.body().getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<MyResponse<List<XfgCourseCategoryEntity>>> response) {
                        super.onError(response);
                        ToastUtils.showShort("" + response.getException().getMessage());
                    }

                });
    }

}
