/*
 * Shows a paged, pull-to-refresh list of activities for the signed-in user and sends a tap on a
 * row either to a rule screen or to a detail screen. onRequestData requests a page. On a 200
 * reply, handlerData fills or extends ActivityItemAdapter and sets the load-more state. Other
 * replies and errors show a toast and end loading. pageToken, kept by the base class, is the page
 * number both methods share.
 */
package com.melmemex.arts.ui.activity;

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
import com.melmemex.arts.entity.XfgActivityEntity;
import com.melmemex.arts.instance.AccountManage;
import com.melmemex.arts.ui.activity.adapter.ActivityItemAdapter;
import com.melmemex.arts.ui.activity.info.ActivityInfoFragment;
import com.melmemex.arts.ui.rule.RuleFragment;

public class ActivityFragment extends RefreshRecyclerFragment<ActivityItemAdapter> {

    /**
     * Opens this fragment in ReflexFragmentActivity with an empty bundle, since the list needs no
     * arguments.
     */
    public static void show(Context activity) {
        Bundle bundle = new Bundle();
        ReflexFragmentActivity.show(activity, ActivityFragment.class, bundle);
    }

    @Override
    protected void initData() {
        onRequestData(true);
    }

    @Override
    protected ActivityItemAdapter getAdapter() {
        return new ActivityItemAdapter(this);
    }

    @Override
    protected void initView() {
        canBack();
        setTitle("艺术活动");

    }

    /**
     * Reloads from page 1 each time the fragment comes back to the front, such as after the rule
     * or detail screen opened below closes, so row states come from a fresh reply.
     */
    @Override
    public void onResume() {
        super.onResume();
        onRequestData(true);
    }

    @Override
    protected void onRequestData(final boolean isRefresh) {
        // A refresh restarts at page 1; a load-more keeps the pageToken that the last successful
        // reply advanced.
        if (isRefresh) {
            pageToken = 1;
        }
        showWaitDialog();
        // actStatus is always sent as 1, and userId is read from the signed-in account, so the
        // user info and its id must exist before any load.
        OkGo.<MyResponse<XfgActivityEntity>>get("https://www.arts-app.example/api/course/app/xfg/activity/list")
                .params("pageNum", pageToken)
                .params("pageSize", pageSize)
                .params("actStatus", 1)
                .params("userId", AccountManage.getInstance().getUserInfo().getId().longValue())
                .execute(new JsonCallback<MyResponse<XfgActivityEntity>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<XfgActivityEntity>> response) {
                        super.onSuccess(response);
                        if (response.body().getCode() == 200) {
                            handlerData(isRefresh, response.body());
                        } else {
                            ToastUtils.showShort(response.body().getMsg());
                            hideWaitDialog();
                            endLoading(isRefresh);
                        }
                    }

                    @Override
                    public void onError(Response<MyResponse<XfgActivityEntity>> response) {
                        super.onError(response);
                        ToastUtils.showShort("" + response.getException().getMessage());
                        hideWaitDialog();
                        endLoading(isRefresh);
                    }

                    @Override
                    public String getFormat() {
                        return "yyyy-MM-dd HH:mm:ss";
                    }
                });
    }


    private void handlerData(boolean isRefresh, MyResponse<XfgActivityEntity> it) {
        // Moves to the next page on every success, even an empty one, so the next load asks for
        // the page after this one; a refresh reply always counts from page 1.
        if (isRefresh) {
            pageToken = 1;
        }
        pageToken++;
        if (isRefresh) {
            setNoDataBSVShow(it.getRows().size() == 0);
            mAdapter.setNewInstance(it.getRows());
            endRefreshing();
        } else {
            mAdapter.addData(it.getRows());
            mAdapter.getLoadMoreModule().loadMoreComplete();
        }
        // Fewer rows than pageSize marks the last page. If pageSize were 10, a reply of 7 rows
        // ends load-more, while 10 rows keep it enabled for the next page.
        if (it.getRows().size() == 0 || it.getRows().size() < pageSize) {
            mAdapter.getLoadMoreModule().loadMoreEnd();
        } else {
            mAdapter.getLoadMoreModule().setEnableLoadMore(true);
        }
        hideWaitDialog();
    }

    /**
     * Both child views registered by the adapter arrive here. isActivityRegister 1 opens the rule
     * screen with the activity image, 0 opens the detail screen with the id as a string, and any
     * other value does nothing.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (mAdapter.getData().get(position).getIsActivityRegister() == 1) {
            RuleFragment.show(mActivity, mAdapter.getData().get(position).getActImg(), "艺术活动");
        } else if (mAdapter.getData().get(position).getIsActivityRegister() == 0) {
            ActivityInfoFragment.show(mActivity, mAdapter.getData().get(position).getId() + "");
        }
    }
}
