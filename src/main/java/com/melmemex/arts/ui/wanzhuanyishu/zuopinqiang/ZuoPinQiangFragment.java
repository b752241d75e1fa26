/*
 * Shows a paged list of content items for one course. show() packs the course id into a Bundle and
 * opens this fragment through ReflexFragmentActivity, onBundler reads it back, and initData starts
 * the first load. onRequestData fetches one page by pageToken and pageSize with OkGo, then
 * handlerData either replaces or appends the rows and decides whether the adapter may load further
 * pages. pageToken is the shared cursor: it is reset to 1 on refresh and advanced only after a
 * successful page.
 */
package com.melmemex.arts.ui.wanzhuanyishu.zuopinqiang;

import android.content.Context;
import android.os.Bundle;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.melmemex.arts.callback.JsonCallback;
import com.melmemex.arts.callback.model.MyResponse;
import com.melmemex.arts.common.ReflexFragmentActivity;
import com.melmemex.arts.common.fragment.RefreshRecyclerFragment;
import com.melmemex.arts.common.ui.ToastUtils;
import com.melmemex.arts.entity.XfgUcContentEntity;
import com.melmemex.arts.ui.wanzhuanyishu.adapter.ZuoPinQiangAdapter;

public class ZuoPinQiangFragment extends RefreshRecyclerFragment<ZuoPinQiangAdapter> {

    public static void show(Context context, String courseId) {
        Bundle bundle = new Bundle();
        // The key "courseId" must match the one read in onBundler; a mismatch leaves courseId
        // null.
        bundle.putString("courseId", courseId);
        ReflexFragmentActivity.show(context, ZuoPinQiangFragment.class, bundle);
    }

    private String courseId;

    @Override
    protected void onBundler(Bundle bundle) {
        // If the bundle is null this call throws, the exception is only printed, and courseId
        // keeps its null default.
        try {
            courseId = bundle.getString("courseId");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initData() {
        onRequestData(true);
    }

    @Override
    protected ZuoPinQiangAdapter getAdapter() {
        return new ZuoPinQiangAdapter(this);
    }

    @Override
    protected void initView() {
        canBack();
        setTitle("作品墙");
    }

    @Override
    protected void onRequestData(boolean isRefresh) {
        // Only a refresh restarts from page 1; a load-more keeps the cursor that handlerData left
        // behind.
        if (isRefresh) {
            pageToken = 1;
        }
        showWaitDialog();
        OkGo.<MyResponse<XfgUcContentEntity>>get("https://api.artsapp.example/api/system/app/ucContent/list")
                .params("pageNum", pageToken)
                .params("pageSize", pageSize)
                .params("courseId", courseId)
                .execute(new JsonCallback<MyResponse<XfgUcContentEntity>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<XfgUcContentEntity>> response) {
                        super.onSuccess(response);
                        hideWaitDialog();
                        // On any code other than 200 the cursor is not advanced, so the next
                        // attempt asks for the same page again.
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
                        ToastUtils.showShort(response.getException().getMessage() + "");
                        endLoading(isRefresh);
                    }

                    @Override
                    public String getFormat() {
                        return "yyyy-MM-dd HH:mm:ss";
                    }
                });
    }

    private void handlerData(boolean isRefresh, MyResponse<XfgUcContentEntity> responseBody) {
        // This is advanced before the branch, so after refreshing page 1 the next load-more asks
        // for page 2.
        pageToken++;
        if (isRefresh) {
            // 设置空页面数据
            setNoDataBSVShow(responseBody.getRows().size() == 0);
            mAdapter.setNewInstance(responseBody.getRows());
            // 结束刷新
            endRefreshing();
        } else {
            mAdapter.addData(responseBody.getRows());
            mAdapter.getLoadMoreModule().loadMoreComplete();
        }
        // 根据数据判断是否还有更多
        if (responseBody.getRows().size() == 0 || responseBody.getRows().size() < pageSize) {
            mAdapter.getLoadMoreModule().loadMoreEnd();
        } else {
            mAdapter.getLoadMoreModule().setEnableLoadMore(true);
        }
    }
}
