/*
 * Shows the list of seckill products on a refreshable screen. initData calls onRequestData once,
 * which fetches the whole list with OkGo. On code 200 it replaces the SeckillAdapter's rows; other
 * codes and network errors show a toast. Tapping a row's child views opens SeckillInfoFragment
 * unless no stock remains, and onDestroy stops the adapter's per-row countdowns.
 */
package com.melmemex.arts.ui.seckill;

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
import com.melmemex.arts.entity.SeckillProductEntity;
import com.melmemex.arts.ui.seckill.adapter.SeckillAdapter;
import com.melmemex.arts.ui.seckill.info.SeckillInfoFragment;

import java.util.List;

public class SeckillListFragment extends RefreshRecyclerFragment<SeckillAdapter> {


    /**
     * Opens this fragment inside ReflexFragmentActivity; the bundle carries no arguments.
     */
    public static void show(Context mActivity) {
        Bundle bundle = new Bundle();
        ReflexFragmentActivity.show(mActivity, SeckillListFragment.class, bundle);
    }


    @Override
    protected void onRequestData(final boolean isRefresh) {
        // Both callbacks hide this dialog and end the refresh, so neither a success nor a failure
        // leaves the spinner on screen.
        showWaitDialog();
        OkGo.<MyResponse<List<SeckillProductEntity>>>get("https://shop.example/api/marketing/app/seckillProduct/gainSeckillProductList")
                .execute(new JsonCallback<MyResponse<List<SeckillProductEntity>>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<List<SeckillProductEntity>>> response) {
                        super.onSuccess(response);
                        hideWaitDialog();
                        endRefreshing();
                        // Only code 200 replaces the list; any other code
                        // shows the server message and leaves the old rows on screen.
                        if (response.body().getCode() == 200) {
                            mAdapter.setNewInstance(response.body().getData());
                        } else ToastUtils.showShort(response.body().getMsg());
                    }

                    @Override
                    public void onError(Response<MyResponse<List<SeckillProductEntity>>> response) {
                        super.onError(response);
                        hideWaitDialog();
                        endRefreshing();
                        // Prefixing an empty string turns a null exception message into the text
                        // "null" instead of passing null to the toast.
                        ToastUtils.showShort("" + response.getException().getMessage());

                    }

                    @Override
                    public String getFormat() {
                        return "yyyy-MM-dd HH:mm:ss";
                    }

                });
    }

    /**
     * 处理数据源
     */
    private void handlerData(boolean isRefresh, MyResponse<SeckillProductEntity> myResponse) {
        // pageToken counts loaded pages. A page shorter than pageSize ends load-more: with
        // pageSize 10, a page of 7 rows calls loadMoreEnd, while a full page of 10 enables it
        // again.
        pageToken = pageToken + 1;
        if (isRefresh) {
            // On refresh, an empty first page shows the no-data view.
            setNoDataBSVShow(myResponse.getRows().size() == 0 ? true : false);
            mAdapter.setNewInstance(myResponse.getRows());
            endRefreshing();
        } else {
            mAdapter.addData(myResponse.getRows());
            mAdapter.getLoadMoreModule().loadMoreComplete();
        }
        if (myResponse.getRows().size() == 0 || myResponse.getRows().size() < pageSize) {
            mAdapter.getLoadMoreModule().loadMoreEnd();
        } else {
            mAdapter.getLoadMoreModule().setEnableLoadMore(true);
        }
    }


    @Override
    protected void initData() {
        onRequestData(true);
    }

    @Override
    protected void initView() {
        canBack();
        setTitle("限时秒杀");
    }

    @Override
    protected boolean isLoadMore() {
        // Load-more is off, so the single request in onRequestData supplies every row.
        return false;
    }

    @Override
    protected SeckillAdapter getAdapter() {
        // The fragment acts as the adapter's callback for the image loader, and false picks the
        // branch that labels the button by start time.
        return new SeckillAdapter(this, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The rows' countdowns stop with the screen.
        mAdapter.disposeAll();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // For any bound row, convert has already replaced a null remaining count with 0, so a
        // sold-out row shows a toast instead of opening the details.
        if (mAdapter.getData().get(position).getRemainNum() == 0) {
            ToastUtils.showShort("秒杀活动已结束...");
            return;
        }
        SeckillInfoFragment.show(mActivity, mAdapter.getData().get(position).getId() + "");
    }
}
