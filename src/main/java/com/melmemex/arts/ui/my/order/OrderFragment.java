/*
 * Lists the signed-in user's orders with their logistics details in a paged, refreshable list, and
 * lets the user call customer service from the title bar. onRequestData fetches a page for the
 * account's user id. handlerData then replaces or appends rows, toggles an empty-state image and
 * decides whether more pages may load. Tapping a row's registered child view opens that order's
 * details, and the empty-state image leads to WanZhuanYiShuFragment. The customer number is
 * fetched again on each tap of the right title image.
 */
package com.melmemex.arts.ui.my.order;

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
import com.melmemex.arts.common.utils.log.KLog;
import com.melmemex.arts.entity.OrderCombinationEntity;
import com.melmemex.arts.instance.AccountManage;
import com.melmemex.arts.ui.my.order.adapter.OrderAdapter;
import com.melmemex.arts.ui.my.order.info.OrderInfoFragment;
import com.melmemex.arts.ui.wanzhuanyishu.main.WanZhuanYiShuFragment;
import com.prisavia.qysjui.utils.Utils;

/**
 * @Description: 订单物流
 */

public class OrderFragment extends RefreshRecyclerFragment<OrderAdapter> {

    /**
     * Takes no arguments: the user id is read from AccountManage each time a page is requested.
     */
    public static void show(Context context) {
        ReflexFragmentActivity.show(context, OrderFragment.class, new Bundle());
    }

    @Override
    protected void initData() {
        onRequestData(true);
    }

    @Override
    protected OrderAdapter getAdapter() {
        return new OrderAdapter(this);
    }

    @Override
    protected void initView() {
        canBack();
        setTitle("订单物流");
        // This right title image is the call button that onClick handles through navRightIV.
        setRightImage(R.mipmap.study_right_top_item2);
        // Image shown when the first page is empty; a single tap on it opens
        // WanZhuanYiShuFragment.
        setImageNoDataBSVShow(R.mipmap.no_data6, new Utils.OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                WanZhuanYiShuFragment.show(mActivity);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only navRightIV is handled; clicks from any other id do nothing here.
        switch (v.getId()) {
            case R.id.navRightIV:
                getPhone();
                break;
        }
    }

    private void getPhone() {
        showWaitDialog();
        // The number is read from the response's message field rather than its data field, and the
        // dialer opens only when that field is non-null.
        OkGo.<MyResponse<String>>get("https://www.service.example/api/system/config/configKey/customer_mobile")
                .execute(new JsonCallback<MyResponse<String>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<String>> response) {
                        super.onSuccess(response);
                        if (response.body().getCode() == 200) {
                            if (response.body().getMsg() != null){
                                com.melmemex.arts.utils.Utils.openSystemPone(mActivity, response.body().getMsg());
                            }
                        } else {
                            ToastUtils.showShort(response.body().getMsg());
                        }
                        // The dialog closes after either branch of a received response, and before
                        // the toast on a transport error.
                        hideWaitDialog();
                    }

                    @Override
                    public void onError(Response<MyResponse<String>> response) {
                        super.onError(response);
                        hideWaitDialog();
                        ToastUtils.showShort("" + response.getException().getMessage());
                    }

                    @Override
                    public String getFormat() {
                        return "yyyy-MM-dd HH:mm:ss";
                    }
                });
    }

    @Override
    protected void onRequestData(boolean isRefresh) {
        // Refresh restarts at page 1; load-more reuses the pageToken that handlerData left after
        // the last page.
        if (isRefresh) pageToken = 1;
        showWaitDialog();
        // The user id goes in the path, while the page number and size are sent as query
        // parameters.
        OkGo.<MyResponse<OrderCombinationEntity>>get("https://www.service.example/api/order/app/order/gainXfgOrderPageListById/" + AccountManage.getInstance().getUserInfo().getId())
                .params("pageNum", pageToken)
                .params("pageSize", pageSize)
                .execute(new JsonCallback<MyResponse<OrderCombinationEntity>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<OrderCombinationEntity>> response) {
                        super.onSuccess(response);
                        hideWaitDialog();
                        // Any code other than 200 toasts the server message and only ends the
                        // loading indicator; rows already shown are kept.
                        if (response.body().getCode() == 200) {
                            handlerData(isRefresh, response.body());
                        } else {
                            ToastUtils.showShort(response.body().getMsg());
                            endLoading(isRefresh);
                        }
                    }

                    @Override
                    public void onError(Response<MyResponse<OrderCombinationEntity>> response) {
                        super.onError(response);
                        hideWaitDialog();
                        // An empty-string prefix turns a null exception message into the text
                        // "null" instead of handing null to the toast.
                        ToastUtils.showShort("" + response.getException().getMessage());
                        endLoading(isRefresh);
                    }

                    @Override
                    public String getFormat() {
                        return "yyyy-MM-dd HH:mm:ss";
                    }
                });
    }

    /**
     * pageToken moves forward only after a successful page, so a failed load-more requests the
     * same page again.
     */
    private void handlerData(boolean isRefresh, MyResponse<OrderCombinationEntity> response) {
        pageToken++;
        if (isRefresh) {
            // The empty state is decided only on refresh: an empty first page shows it, while an
            // empty later page leaves it as it was.
            setNoDataBSVShow(response.getRows().size() == 0);
            mAdapter.setNewInstance(response.getRows());
            endRefreshing();
        } else {
            mAdapter.addData(response.getRows());
            mAdapter.getLoadMoreModule().loadMoreComplete();
        }
        // With a pageSize of 10, a page of 10 rows keeps load-more enabled, while 6 or 0 rows end
        // it.
        if (response.getRows().size() != 0 && response.getRows().size() >= pageSize) {
            mAdapter.getLoadMoreModule().setEnableLoadMore(true);
        } else {
            mAdapter.getLoadMoreModule().loadMoreEnd();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // Row taps are only logged; navigation goes through the child-click handler below.
        KLog.d("onItemClick");
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Fires for the child view that OrderAdapter registers; position indexes mAdapter's data
        // directly, and the numeric order id is passed on as a string.
        OrderInfoFragment.show(mActivity, "" + mAdapter.getData().get(position).getOrderId());
    }
}
