/*
 * Loads recorded courses one page at a time into a refreshable list and opens a course's detail
 * when an item child is tapped. A refresh resets the page to 1, and every successful response
 * advances pageToken, so the next load-more asks for the following page. A failure leaves
 * pageToken alone, so a retry asks for the same page again.
 */
package com.melmemex.arts.ui.zhibo.lubo;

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
import com.melmemex.arts.entity.XfgVideotapeCourseEntity;
import com.melmemex.arts.ui.zhibo.adapter.LuBoAdapter;
import com.melmemex.arts.ui.zhibo.info.LoBoInfoFragment;

/**
 * Paged list of all recorded courses ("more" on ZhiBoFragment); pageToken is the 1-based page
 * number sent as pageNum.
 */
public class LuBoFragment extends RefreshRecyclerFragment<LuBoAdapter> {

    public static void show(Context context) {
        ReflexFragmentActivity.show(context, LuBoFragment.class, new Bundle());
    }

    @Override
    protected LuBoAdapter getAdapter() {
        return new LuBoAdapter(this);
    }

    @Override
    protected void initView() {
        canBack();
        setTitle("录播课程");
    }

    @Override
    protected void initData() {
        // The first load goes through the refresh path, so it starts from page 1.
        onRequestData(true);
    }

    @Override
    protected void onRequestData(boolean isRefresh) {
        if (isRefresh) {
            pageToken = 1;
        }
        // Hidden again on success and on error.
        showWaitDialog();
        OkGo.<MyResponse<XfgVideotapeCourseEntity>>get("https://www.arts-app.example/api/course/app/videotapecourse/list")
                .params("pageNum", pageToken)
                .params("pageSize", pageSize)
                .execute(new JsonCallback<MyResponse<XfgVideotapeCourseEntity>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<XfgVideotapeCourseEntity>> response) {
                        super.onSuccess(response);
                        hideWaitDialog();
                        // A non-200 code shows the server's message and calls endLoading instead
                        // of touching the list.
                        if (response.body().getCode() == 200) {
                            handlerData(isRefresh, response.body());
                        } else {
                            ToastUtils.showShort(response.body().getMsg());
                            endLoading(isRefresh);
                        }
                    }

                    @Override
                    public void onError(Response<MyResponse<XfgVideotapeCourseEntity>> response) {
                        super.onError(response);
                        hideWaitDialog();
                        ToastUtils.showShort("" + response.getException().getMessage());
                        endLoading(isRefresh);
                    }

                    @Override
                    public String getFormat() {
                        // Date pattern given to JsonCallback for this response.
                        return "yyyy-MM-dd HH:mm:ss";
                    }
                });
    }

    private void handlerData(boolean isRefresh, MyResponse<XfgVideotapeCourseEntity> response) {
        // Example: a refresh sends pageNum 1 and a success sets pageToken to 2, so the next
        // load-more sends pageNum 2.
        pageToken++;
        if (isRefresh) {
            // The empty view shows only when the first page has no rows.
            setNoDataBSVShow(response.getRows().size() == 0);
            // Refresh replaces the list; load-more below appends.
            mAdapter.setNewInstance(response.getRows());
            endRefreshing();
        } else {
            mAdapter.addData(response.getRows());
            mAdapter.getLoadMoreModule().loadMoreComplete();
        }
        // A page shorter than pageSize is the last one.
        if (response.getRows().size() < pageSize) {
            // Example: with a pageSize of 10, a page of 7 rows ends load-more, while a page of
            // exactly 10 keeps it on, even if no rows follow.
            mAdapter.getLoadMoreModule().loadMoreEnd();
        } else {
            mAdapter.getLoadMoreModule().setEnableLoadMore(true);
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Same as ZhiBoFragment's recorded items: type 0 (recorded course), applyType 0.
        LoBoInfoFragment.show(mActivity, "" + mAdapter.getData().get(position).getId(), 0, 0);
    }
}
