/*
 * Shows the experience courses as a two-column paged grid, and opens a course detail page when a
 * cell's image or open view is tapped. initData starts a refresh request. onRequestData asks the
 * server for page pageToken of size pageSize with status 1, and passes each 200 response to
 * handlerData. handlerData advances pageToken, then either replaces the rows (refresh) or appends
 * them (load more), and decides whether more pages remain. Failures show a toast and stop the
 * spinner.
 */
package com.melmemex.arts.ui.shop.course;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.melmemex.arts.callback.JsonCallback;
import com.melmemex.arts.callback.model.MyResponse;
import com.melmemex.arts.common.ReflexFragmentActivity;
import com.melmemex.arts.common.fragment.RefreshRecyclerFragment;
import com.melmemex.arts.common.ui.ToastUtils;
import com.melmemex.arts.entity.ExperienceCourseEntity;
import com.melmemex.arts.ui.shop.adapter.ShopCourseItemAdapter;
import com.melmemex.arts.ui.shop.courseinfo.ShowCourseInfoFragment;

/**
 * 体验课
 */
public class ShowCourseFragment extends RefreshRecyclerFragment<ShopCourseItemAdapter> {

    /**
     * Opens this fragment inside ReflexFragmentActivity with an empty Bundle, so it reads no
     * arguments.
     */
    public static void show(Context mContext){
        ReflexFragmentActivity.show(mContext, ShowCourseFragment.class,new Bundle());
    }

    @Override
    protected void initData() {
        onRequestData(true);
    }

    @Override
    protected ShopCourseItemAdapter getAdapter() {
        // Passing this makes the fragment the adapter's callback, and so the source of its image
        // loader.
        return new ShopCourseItemAdapter(this);
    }

    @Override
    protected void initView() {
        canBack();
        setTitle("体验好课");
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        return new GridLayoutManager(mActivity,2);
    }

    @Override
    protected void onRequestData(final boolean isRefresh) {
        // A refresh restarts at page 1. A load-more reuses pageToken as handlerData last left it.
        if (isRefresh) pageToken = 1;
        showWaitDialog();
        OkGo.<MyResponse<ExperienceCourseEntity>>get("https://www.shop-app.example/api/course/app/experienceCourse/list")
                .params("pageNum",pageToken)
                .params("pageSize",pageSize)
                .params("status",1)
                .execute(new JsonCallback<MyResponse<ExperienceCourseEntity>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<ExperienceCourseEntity>> response) {
                        super.onSuccess(response);
                        hideWaitDialog();
                        // The body code decides the outcome. Any code other than 200 shows the
                        // server message and ends loading without touching the list or pageToken.
                        if (response.body().getCode() == 200){
                            handlerData(isRefresh,response.body());
                        }else {
                            ToastUtils.showShort(response.body().getMsg());
                            endLoading(isRefresh);
                        }
                    }

                    @Override
                    public void onError(Response<MyResponse<ExperienceCourseEntity>> response) {
                        super.onError(response);
                        hideWaitDialog();
                        // Joining to an empty string turns a null exception message into the text
                        // "null".
                        ToastUtils.showShort(""+response.getException().getMessage());
                        endLoading(isRefresh);
                    }

                    @Override
                    public String getFormat() {
                        return "yyyy-MM-dd HH:mm:ss";
                    }
                });
    }

    /**
     * 处理数据
     * @param isRefresh
     * @param body
     */
    private void handlerData(boolean isRefresh,MyResponse<ExperienceCourseEntity> body){
        // pageToken advances only here, so a failed page is requested again on the next try.
        pageToken++;
        if (isRefresh){
            // An empty first page shows the no-data view.
            setNoDataBSVShow(body.getRows().size() == 0);
            mAdapter.setNewInstance(body.getRows());
            endRefreshing();
        }else {
            mAdapter.addData(body.getRows());
            mAdapter.getLoadMoreModule().loadMoreComplete();
        }

        // A page shorter than pageSize ends paging. If pageSize were 10, a page of 7 rows calls
        // loadMoreEnd, while a page of 10 rows re-enables load more.
        if (body.getRows().size() == 0 || body.getRows().size() < pageSize){
            mAdapter.getLoadMoreModule().loadMoreEnd();
        }else {
            mAdapter.getLoadMoreModule().setEnableLoadMore(true);
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The position indexes the adapter's data directly, and both registered ids open the same
        // detail page because the view is not checked.
        ShowCourseInfoFragment.show(mActivity, ""+mAdapter.getData().get(position).getId());
    }
}
