/*
 * Lists the signed-in user's group purchases in a pull-to-refresh list without paging. initData
 * triggers the first request, and each refresh fetches the whole list by user id and replaces the
 * adapter data. An empty result shows a no-data image, and tapping that image opens the group-buy
 * listing. Tapping an item's child view opens the detail screen for that entry.
 */
package com.melmemex.arts.ui.my.tuangou.my;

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
import com.melmemex.arts.entity.GroupPartnerEntity;
import com.melmemex.arts.instance.AccountManage;
import com.melmemex.arts.ui.my.tuangou.MyTuanGouAdapter;
import com.melmemex.arts.ui.my.tuangou.TuanGouFragment;
import com.melmemex.arts.ui.my.tuangou.TuanGouListFragment;
import com.prisavia.qysjui.utils.Utils;

import java.util.List;

public class MyTuanGouFragment extends RefreshRecyclerFragment<MyTuanGouAdapter> {

    /**
     * Opens this fragment inside ReflexFragmentActivity with an empty bundle.
     */
    public static void show(Context context) {
        Bundle bundle = new Bundle();
        ReflexFragmentActivity.show(context, MyTuanGouFragment.class, bundle);
    }

    @Override
    protected void initData() {
        // The first load goes through the same path as a pull-to-refresh.
        onRequestData(true);
    }

    @Override
    protected MyTuanGouAdapter getAdapter() {
        return new MyTuanGouAdapter(this);
    }

    @Override
    protected void initView() {
        canBack();
        setTitle("我的团购");
        // Tapping the empty-state image sends the user to the list of available group buys.
        setImageNoDataBSVShow(R.mipmap.no_data1, new Utils.OnSingleClickListener () {
            @Override
            public void onSingleClick(View view) {
                TuanGouListFragment.show(mActivity);
            }
        });
    }

    @Override
    protected void onRequestData(boolean isRefresh) {
        // isRefresh is not consulted: every call fetches the full list for the current user's id,
        // in line with isLoadMore returning false.
        showWaitDialog();
        OkGo.<MyResponse<List<GroupPartnerEntity>>>get("https://www.arts-shop.example/api/marketing/app/gpPartner/queryUserGroupPurchaseList/" + AccountManage.getInstance().getUserInfo().getId())
                .execute(new JsonCallback<MyResponse<List<GroupPartnerEntity>>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<List<GroupPartnerEntity>>> response) {
                        super.onSuccess(response);
                        hideWaitDialog();
                        // Only code 200 updates the list; an empty result shows the no-data image
                        // and still replaces the adapter data with the empty list. Any other code
                        // keeps the old data and toasts the server message.
                        if (response.body().getCode() == 200) {
                            setNoDataBSVShow(response.body().getData().size() == 0);
                            mAdapter.setNewInstance(response.body().getData());
                        } else {
                            ToastUtils.showShort(response.body().getMsg());
                        }
                        // Refreshing is ended on success and on refusal, and onError ends it too,
                        // so the indicator stops on each outcome.
                        endRefreshing();
                    }

                    @Override
                    public void onError(Response<MyResponse<List<GroupPartnerEntity>>> response) {
                        super.onError(response);
                        hideWaitDialog();
                        ToastUtils.showShort("" + response.getException().getMessage());
                        endRefreshing();
                    }

                    @Override
                    public String getFormat() {
                        // Date-time pattern handed to JsonCallback for this response.
                        return "yyyy-MM-dd HH:mm:ss";
                    }
                });
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // position indexes the adapter's current data, which is the list last set from the server.
        TuanGouFragment.show(mActivity, mAdapter.getData().get(position));
    }

    @Override
    protected boolean isLoadMore() {
        return false;
    }
}
