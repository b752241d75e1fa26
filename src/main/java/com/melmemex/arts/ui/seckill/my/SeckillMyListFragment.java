/*
 * Lists the logged-in user's flash-sale products in a refreshable list without paging. initData
 * and every refresh call onRequestData, which loads the whole list by user id, replaces the
 * adapter data and toggles the empty-state view. Tapping an item's child view opens
 * SeckillInfoFragment for that product. The empty-state image leads to the general
 * SeckillListFragment.
 */
package com.melmemex.arts.ui.seckill.my;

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
import com.melmemex.arts.entity.SeckillProductEntity;
import com.melmemex.arts.instance.AccountManage;
import com.melmemex.arts.ui.seckill.SeckillListFragment;
import com.melmemex.arts.ui.seckill.adapter.SeckillAdapter;
import com.melmemex.arts.ui.seckill.info.SeckillInfoFragment;
import com.prisavia.qysjui.utils.Utils;

import java.util.List;

public class SeckillMyListFragment extends RefreshRecyclerFragment<SeckillAdapter> {

    public static void show(Context context) {
        ReflexFragmentActivity.show(context, SeckillMyListFragment.class, new Bundle());
    }

    @Override
    protected boolean isLoadMore() {
        // The whole list arrives in one request, so there is no load-more paging.
        return false;
    }

    @Override
    protected void initData() {
        // The first load is treated as a refresh.
        onRequestData(true);
    }

    @Override
    protected SeckillAdapter getAdapter() {
        return new SeckillAdapter(this, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The rows' countdowns stop with the screen.
        mAdapter.disposeAll();
    }

    @Override
    protected void initView() {
        canBack();
        setTitle("限时秒杀");
        // When the user has no entries, tapping the empty-state image opens the general flash-sale
        // list.
        setImageNoDataBSVShow(R.mipmap.no_data4, new Utils.OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                SeckillListFragment.show(mActivity);
            }
        });
    }

    @Override
    protected void onRequestData(boolean isRefresh) {
        showWaitDialog();
        // The user id goes in the path, and isRefresh is not consulted because the full list
        // always replaces the adapter data.
        OkGo.<MyResponse<List<SeckillProductEntity>>>get("https://www.artshop.example/api/marketing/app/seckillProduct/gainUserSeckillList/" + AccountManage.getInstance().getUserInfo().getId())
                .execute(new JsonCallback<MyResponse<List<SeckillProductEntity>>>() {

                    @Override
                    public String getFormat() {
                        return "yyyy-MM-dd HH:mm:ss";
                    }

                    @Override
                    public void onSuccess(Response<MyResponse<List<SeckillProductEntity>>> response) {
                        super.onSuccess(response);
                        // Both the success and error paths close the wait dialog and the refresh
                        // indicator before anything else, so neither stays visible after a
                        // failure.
                        hideWaitDialog();
                        endRefreshing();
                        if (response.body().getCode() == 200) {
                            // An empty list shows the empty-state view; the adapter data is
                            // replaced either way.
                            setNoDataBSVShow(response.body().getData().size() == 0);
                            mAdapter.setNewInstance(response.body().getData());
                        } else
                            ToastUtils.showShort(response.body().getMsg());
                    }

                    @Override
                    public void onError(Response<MyResponse<List<SeckillProductEntity>>> response) {
                        super.onError(response);
                        hideWaitDialog();
                        endRefreshing();
                        ToastUtils.showShort(response.getException().getMessage() + "");
                    }
                });
    }

    /**
     * Page-based merge: it advances pageToken, replaces the rows on refresh or appends them
     * otherwise, and stops load-more when a page comes back short. For example, with pageSize 10,
     * a page of 7 rows calls loadMoreEnd.
     */
    private void handlerData(boolean isRefresh, MyResponse<SeckillProductEntity> data) {
        ++pageToken;
        if (isRefresh) {
            setNoDataBSVShow(data.getRows().size() == 0);
            mAdapter.setNewInstance(data.getRows());
            endRefreshing();
        } else {
            mAdapter.addData(data.getRows());
            mAdapter.getLoadMoreModule().loadMoreComplete();
        }
        if (data.getRows().size() == 0 || data.getRows().size() < pageSize) {
            mAdapter.getLoadMoreModule().loadMoreEnd();
        } else {
            mAdapter.getLoadMoreModule().setEnableLoadMore(true);
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The position indexes the adapter's current data, and the product id is passed on as a
        // string.
        SeckillInfoFragment.show(mActivity, mAdapter.getData().get(position).getId() + "");
    }
}
