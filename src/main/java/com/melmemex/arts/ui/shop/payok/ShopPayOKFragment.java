/*
 * Shows the screen after a successful exchange: a header with the paid amount plus "back home" and
 * "orders" buttons, above a two-column grid of exchange products. The amount arrives as a string
 * in the launch Bundle via show and is read in onBundler. initView puts it in the header, so
 * fangaoGold must already be set by then. Products load page by page: onRequestData issues a GET
 * with pageToken and pageSize, and handlerData either replaces or appends the rows, then advances
 * pageToken and decides whether more pages exist.
 */
package com.melmemex.arts.ui.shop.payok;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.melmemex.arts.R;
import com.melmemex.arts.callback.JsonCallback;
import com.melmemex.arts.callback.model.MyResponse;
import com.melmemex.arts.common.ReflexFragmentActivity;
import com.melmemex.arts.common.fragment.RefreshRecyclerFragment;
import com.melmemex.arts.common.ui.ToastUtils;
import com.melmemex.arts.entity.ExchangeProductEntity;
import com.melmemex.arts.instance.AccountManage;
import com.melmemex.arts.ui.my.order.OrderFragment;
import com.melmemex.arts.ui.shop.adapter.ShopItemAdapter;
import com.melmemex.arts.ui.shop.info.ShowProductInfoFragment;

public class ShopPayOKFragment extends RefreshRecyclerFragment<ShopItemAdapter> {
    /**
     * Packs the amount under the "fangaoGold" key, the same key onBundler reads, and opens this
     * fragment inside ReflexFragmentActivity.
     */
    public static void show(Context context, String fangaoGold) {
        Bundle bundle = new Bundle();
        bundle.putString("fangaoGold", fangaoGold);
        ReflexFragmentActivity.show(context, ShopPayOKFragment.class, bundle);
    }

    /**
     * Displayed verbatim in the header; stays null if the Bundle lacked the key or reading it
     * threw.
     */
    private String fangaoGold;

    @Override
    protected void onBundler(Bundle bundle) {
        // Any exception while reading (for example a null Bundle) is caught and printed, so the
        // screen still opens with fangaoGold left null.
        try {
            fangaoGold = bundle.getString("fangaoGold");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initData() {
        // The first load counts as a refresh, so it starts from page 1 and replaces any adapter
        // data.
        onRequestData(true);
    }

    @Override
    protected ShopItemAdapter getAdapter() {
        return new ShopItemAdapter(this);
    }

    @Override
    protected void initView() {
        canBack();
        setTitle("详情页");

        View view = LayoutInflater.from(mActivity).inflate(R.layout.view_shop_ok_header, null);

        TextView goBackHomeTV = view.findViewById(R.id.goBackHomeTV);
        TextView orderTV = view.findViewById(R.id.orderTV);
        TextView moneyTV = view.findViewById(R.id.moneyTV);

        // Both header buttons report to this fragment's onClick, which tells them apart by view
        // id.
        goBackHomeTV.setOnClickListener(this);
        orderTV.setOnClickListener(this);

        moneyTV.setText(fangaoGold);

        // The header sits in the adapter's header slot, so it scrolls with the grid rather than
        // staying fixed.
        mAdapter.setHeaderView(view);
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        // Two products per row.
        return new GridLayoutManager(mActivity, 2);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.goBackHomeTV:
                finish();
                break;
            case R.id.orderTV:
                OrderFragment.show(mActivity);
                break;
        }
    }

    @Override
    protected void onRequestData(boolean isRefresh) {
        // Load-more reuses the current pageToken, which handlerData advanced after the previous
        // successful page; e.g. after page 1 loads, the next load-more requests pageNum 2.
        if (isRefresh) pageToken = 1;
        showWaitDialog();
        OkGo.<MyResponse<ExchangeProductEntity>>get("https://www.shop-app.example/api/course/app/exchangeProduct/list")
                .params("pageNum", pageToken)
                .params("pageSize", pageSize)
                .params("appUserId", AccountManage.getInstance().getUserInfo().getId().longValue())
                .execute(new JsonCallback<MyResponse<ExchangeProductEntity>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<ExchangeProductEntity>> response) {
                        super.onSuccess(response);
                        hideWaitDialog();
                        // Only code 200 is treated as success. Any other code shows the server
                        // message and stops the loading indicator without touching pageToken, so a
                        // retry requests the same page.
                        if (response.body().getCode() == 200) {
                            handlerData(isRefresh, response.body());
                        } else {
                            ToastUtils.showShort(response.body().getMsg());
                            endLoading(isRefresh);
                        }
                    }

                    @Override
                    public void onError(Response<MyResponse<ExchangeProductEntity>> response) {
                        super.onError(response);
                        hideWaitDialog();
                        // Concatenating with "" turns a null exception message into the text
                        // "null" instead of passing null.
                        ToastUtils.showShort("" + response.getException().getMessage());
                        endLoading(isRefresh);
                    }

                    @Override
                    public String getFormat() {
                        return "yyyy-MM-dd HH:mm:ss";
                    }
                });
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The clicked product's id is converted to a string for the detail screen.
        ShowProductInfoFragment.show(mActivity, "" + mAdapter.getData().get(position).getId());
    }

    private void handlerData(boolean isRefresh, MyResponse<ExchangeProductEntity> response) {
        // Advances on every successful response, even an empty one.
        pageToken++;
        if (isRefresh) {
            // On refresh, an empty first page shows the no-data view; a non-empty one hides it.
            setNoDataBSVShow(response.getRows().size() == 0);
            mAdapter.setNewInstance(response.getRows());
            endRefreshing();
        } else {
            mAdapter.addData(response.getRows());
            mAdapter.getLoadMoreModule().loadMoreComplete();
        }
        // E.g. with pageSize 10, a page of 7 rows ends load-more and a page of 10 keeps it
        // enabled. An empty page also ends it.
        if (response.getRows().size() == 0 || response.getRows().size() < pageSize) {
            mAdapter.getLoadMoreModule().loadMoreEnd();
        } else {
            mAdapter.getLoadMoreModule().setEnableLoadMore(true);
        }
    }
}
