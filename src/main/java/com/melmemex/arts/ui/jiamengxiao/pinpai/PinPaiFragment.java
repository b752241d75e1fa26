/*
 * Shows a paged list of courses under one parent ID, opened through ReflexFragmentActivity with
 * its arguments in a Bundle. onBundler reads the arguments: the title is used by initView and the
 * parent ID is sent with every request. Each request fetches one page at the current pageToken and
 * pageSize. handlerData then either replaces or appends the rows, advances pageToken and decides
 * whether load-more stays enabled. A child tap on a row opens that course's detail screen.
 */
package com.melmemex.arts.ui.jiamengxiao.pinpai;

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
import com.melmemex.arts.entity.XfgCourseEntity;
import com.melmemex.arts.instance.AccountManage;
import com.melmemex.arts.ui.jiamengxiao.adapter.JiaMengXiaoPinPaiAdapter;
import com.melmemex.arts.ui.zhibo.info.LoBoInfoFragment;

public class PinPaiFragment extends RefreshRecyclerFragment<JiaMengXiaoPinPaiAdapter> {
    private String pageId;
    private String title;

    /**
     * No title is stored here, so initView falls back to the default heading.
     */
    public static void show(Context context, String pageId) {
        Bundle bundle = new Bundle();
        bundle.putString("pageId", pageId);
        ReflexFragmentActivity.show(context, PinPaiFragment.class, bundle);
    }

    public static void show(Context context, String pageId, String title) {
        Bundle bundle = new Bundle();
        bundle.putString("pageId", pageId);
        bundle.putString("title", title);
        ReflexFragmentActivity.show(context, PinPaiFragment.class, bundle);
    }

    @Override
    protected void onBundler(Bundle bundle) {
        // If reading the arguments fails, the error is only logged and the fields stay null. A
        // null title then gives the default heading.
        try {
            pageId = bundle.getString("pageId");
            title = bundle.getString("title");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initData() {
        onRequestData(true);
    }

    @Override
    protected JiaMengXiaoPinPaiAdapter getAdapter() {
        // Passes this fragment as the adapter's ViewHolder.Callback, which the adapter asks for
        // its image loader when binding rows.
        return new JiaMengXiaoPinPaiAdapter(this);
    }

    @Override
    protected void initView() {
        canBack();
        if (title == null) {
            setTitle("品牌系统");
        } else {
            setTitle(title);
        }
    }

    @Override
    protected void onRequestData(boolean isRefresh) {
        // A refresh restarts paging at page 1. A load-more keeps the pageToken that handlerData
        // advanced after the previous page.
        if (isRefresh) {
            pageToken = 1;
        }
        showWaitDialog();
        OkGo.<MyResponse<XfgCourseEntity>>get("https://www.school-portal.example/api/system/app/xfg/course/listNew")
                .params("pageNum", pageToken)
                .params("pageSize", pageSize)
                .params("parentId", pageId)
                .params("userId", AccountManage.getInstance().getUserInfo().getId().longValue())
                .params("courseType", 2)
                .execute(new JsonCallback<MyResponse<XfgCourseEntity>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<XfgCourseEntity>> response) {
                        super.onSuccess(response);
                        hideWaitDialog();
                        // Only code 200 counts as success. Any other code shows the server message
                        // and stops the spinner through endLoading. pageToken is left unchanged,
                        // so the next attempt asks for the same page.
                        if (response.body().getCode() == 200) {
                            handlerData(isRefresh, response.body());
                        } else {
                            ToastUtils.showShort(response.body().getMsg());
                            endLoading(isRefresh);
                        }
                    }

                    @Override
                    public void onError(Response<MyResponse<XfgCourseEntity>> response) {
                        super.onError(response);
                        hideWaitDialog();
                        ToastUtils.showShort("" + response.getException().getMessage());
                        // A network failure also leaves pageToken as it was and ends the refresh
                        // or load-more state.
                        endLoading(isRefresh);
                    }

                    @Override
                    public String getFormat() {
                        // Date pattern that JsonCallback uses when parsing this response.
                        return "yyyy-MM-dd HH:mm:ss";
                    }
                });
    }

    private void handlerData(boolean isRefresh, MyResponse<XfgCourseEntity> response) {
        // pageToken advances after every successful page, so a refresh that fetched page 1 makes
        // the next load-more ask for page 2.
        pageToken++;
        if (isRefresh) {
            // On refresh, an empty first page shows the no-data view and the adapter's list is
            // replaced rather than extended.
            setNoDataBSVShow(response.getRows().size() == 0);
            mAdapter.setNewInstance(response.getRows());
            endRefreshing();
        } else {
            mAdapter.addData(response.getRows());
            mAdapter.getLoadMoreModule().loadMoreComplete();
        }

        // A page shorter than pageSize marks the end. With pageSize 10, a page of 7 rows calls
        // loadMoreEnd, while a full page of 10 keeps load-more enabled for another request. When
        // pageSize is positive, the size-0 test adds nothing to the less-than test.
        if (response.getRows().size() == 0 || response.getRows().size() < pageSize) {
            mAdapter.getLoadMoreModule().loadMoreEnd();
        } else {
            mAdapter.getLoadMoreModule().setEnableLoadMore(true);
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Both child-click views lead here. The course ID is passed as a string, together with the
        // fixed arguments 1 and 2.
        LoBoInfoFragment.show(mActivity, mAdapter.getData().get(position).getId() + "", 1, 2);
    }
}
