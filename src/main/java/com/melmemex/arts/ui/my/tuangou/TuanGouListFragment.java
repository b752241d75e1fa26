/*
 * Lists every group-buy product in a refreshable list without paging. initData runs the first
 * load. Each load fetches the whole list, replaces the adapter's data and keeps the share QR code
 * from the response. Tapping an item's child view stamps that code onto the product and opens
 * TuanGouFragment with it.
 */
package com.melmemex.arts.ui.my.tuangou;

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
import com.melmemex.arts.entity.GroupProductEntity;

import java.util.List;

/**
 * 所有团购
 */
public class TuanGouListFragment extends RefreshRecyclerFragment<TuanGouAdapter> {

    /**
     * Holds the QR code from the latest successful load; it stays null until one succeeds and is
     * stamped onto a product only when that product is tapped.
     */
    private String shareQrCode;

    public static void show(Context context) {
        Bundle bundle = new Bundle();
        ReflexFragmentActivity.show(context, TuanGouListFragment.class, bundle);
    }

    @Override
    protected void initData() {
        // The first load runs as a refresh.
        onRequestData(true);
    }

    @Override
    protected TuanGouAdapter getAdapter() {
        return new TuanGouAdapter(this);
    }

    @Override
    protected void initView() {
        canBack();
        setTitle("一起团好课");
    }

    @Override
    protected void onRequestData(boolean refresh) {
        // Both callbacks hide this dialog and end refreshing, so neither stays stuck on failure.
        showWaitDialog();

        OkGo.<MyResponse<List<GroupProductEntity>>>get("https://www.shop.example/api/marketing/app/gpProduct/gainGpProductInfoList")
                .execute(new JsonCallback<MyResponse<List<GroupProductEntity>>>() {
                    @Override
                    public String getFormat() {
                        return "yyyy-MM-dd HH:mm:ss";
                    }

                    @Override
                    public void onSuccess(Response<MyResponse<List<GroupProductEntity>>> response) {
                        super.onSuccess(response);
                        hideWaitDialog();
                        if (response.body().getCode() == 200) {
                            shareQrCode = response.body().getShareQrCode();
                            // The refresh flag is not used; every call replaces the whole list
                            // with the server's data.
                            mAdapter.setNewInstance(response.body().getData());
                        } else {
                            ToastUtils.showShort(response.body().getMsg());
                        }
                        endRefreshing();
                    }

                    @Override
                    public void onError(Response<MyResponse<List<GroupProductEntity>>> response) {
                        super.onError(response);
                        hideWaitDialog();
                        ToastUtils.showShort("" + response.getException().getMessage());
                        endRefreshing();
                    }
                });
    }

    @Override
    protected boolean isLoadMore() {
        // With load-more off, a single request returns every product.
        return false;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The position indexes the adapter's current data; the QR code is set before the product
        // is passed, so the detail screen's product carries it.
        mAdapter.getData().get(position).setShareQrCode(shareQrCode);
        TuanGouFragment.show(mActivity, mAdapter.getData().get(position));
    }
}
