/*
 * Paged list screen of resource items for one news category, built on RefreshRecyclerFragment.
 * show packs the category into a Bundle, onBundler reads it back, and initData starts the first
 * refresh. Each request sends pageToken, pageSize and the category to the list endpoint.
 * handlerData then replaces or appends the rows, advances pageToken and tells the load-more module
 * whether more pages remain. Tapping an item child opens the detail screen for that row's id.
 */
package com.melmemex.arts.ui.youeryuan.ziyuanku;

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
import com.melmemex.arts.entity.XfgNewsReportEntity;
import com.melmemex.arts.ui.youeryuan.adapter.ZiYuanKuItemAdapter;
import com.melmemex.arts.ui.youeryuan.ziyuanku.info.ZiYuanKuInfoFragment;

public class ZiYuanKuFragment extends RefreshRecyclerFragment<ZiYuanKuItemAdapter> {

    /**
     * Holds the category read from the launching Bundle. Bundle.getInt returns 0 when the key is
     * absent.
     */
    private int newsCategory;

    public static void show(Context context,int newsCategory){
        Bundle bundle = new Bundle();
        bundle.putInt("newsCategory",newsCategory);
        ReflexFragmentActivity.show(context,ZiYuanKuFragment.class,bundle);
    }

    @Override
    protected void initData() {
        // Passing true resets pageToken to 1, so the first load asks for page one.
        onRequestData(true);
    }

    @Override
    protected void onBundler(Bundle bundle) {
        try {
            newsCategory = bundle.getInt("newsCategory");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected ZiYuanKuItemAdapter getAdapter() {
        return new ZiYuanKuItemAdapter(this);
    }

    @Override
    protected void initView() {
        canBack();
        setTitle("资源库");
    }

    @Override
    protected void onRequestData(boolean isRefresh) {
        // A refresh restarts at page 1. A load-more keeps the pageToken left by the last
        // successful handlerData.
        if(isRefresh){
            pageToken =1;
        }
        showWaitDialog();
        // newsType 2 and status 1 are fixed values sent with every page. The wait dialog is hidden
        // in both the success and error callbacks.
        OkGo.<MyResponse<XfgNewsReportEntity>>get("https://api.server.example/api/course/app/xfg/newsReport/list")
                .params("pageNum",pageToken)
                .params("pageSize",pageSize)
                .params("newsCategory",newsCategory)
                .params("newsType",2)
                .params("status",1)
                .execute(new JsonCallback<MyResponse<XfgNewsReportEntity>>(){
                    @Override
                    public void onSuccess(Response<MyResponse<XfgNewsReportEntity>> response) {
                        super.onSuccess(response);
                        hideWaitDialog();
                        // A transport success can still carry a non-200 code. In that case the
                        // server message is shown and endLoading stops the loading state, leaving
                        // pageToken and the list unchanged.
                        if(response.body().getCode()==200){
                            handlerData(isRefresh,response.body());
                        }else{
                            ToastUtils.showShort(response.body().getMsg());
                            endLoading(isRefresh);
                        }
                    }

                    @Override
                    public void onError(Response<MyResponse<XfgNewsReportEntity>> response) {
                        super.onError(response);
                        hideWaitDialog();
                        ToastUtils.showShort(""+response.getException().getMessage());
                        endLoading(isRefresh);
                    }

                    @Override
                    public String getFormat() {
                        return "yyyy-MM-dd HH:mm:ss";
                    }
                });
    }

    private void handlerData(boolean isRefresh, MyResponse<XfgNewsReportEntity> response) {
        // pageToken advances only after a successful page, so a failed request asks for the same
        // page again. For example, a refresh sets 1, success makes it 2, and the next load-more
        // requests page 2.
        pageToken++;
        if(isRefresh){
            setNoDataBSVShow(response.getRows().size()==0);
            mAdapter.setNewInstance(response.getRows());
            endRefreshing();
        }else{
            mAdapter.addData(response.getRows());
            mAdapter.getLoadMoreModule().loadMoreComplete();
        }

        // A page shorter than pageSize ends load-more. For example, with a pageSize of 10, a page
        // of 7 rows calls loadMoreEnd, while exactly 10 rows keeps load-more enabled.
        if(response.getRows().size()==0||response.getRows().size()<pageSize){
            mAdapter.getLoadMoreModule().loadMoreEnd();
        }else{
            mAdapter.getLoadMoreModule().setEnableLoadMore(true);
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The position indexes mAdapter's current data. The numeric id is turned into a String
        // because the detail screen's show takes a String id.
        ZiYuanKuInfoFragment.show(mActivity,""+mAdapter.getData().get(position).getId());
    }
}
