/*
 * Lists the current user's shipping addresses page by page, and either opens one for editing or,
 * in select mode, hands one back to the caller. The isSelect flag comes from the launch bundle.
 * The list reloads from page one on every resume, so changes saved in the editor show on return.
 * An add button is pinned at the bottom by reusing the base fragment's sticky header container.
 * Paging works as it does in the notice list: request a page, then replace or append rows and
 * decide whether more remain.
 */
package com.melmemex.arts.ui.my.address;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.melmemex.arts.R;
import com.melmemex.arts.callback.JsonCallback;
import com.melmemex.arts.callback.model.MyResponse;
import com.melmemex.arts.common.ReflexFragmentActivity;
import com.melmemex.arts.common.fragment.RefreshRecyclerFragment;
import com.melmemex.arts.common.ui.ToastUtils;
import com.melmemex.arts.common.utils.eventbus.EventBus;
import com.melmemex.arts.entity.UserAddressEntity;
import com.melmemex.arts.instance.AccountManage;
import com.melmemex.arts.ui.my.address.adapter.AddressItemAdapter;
import com.melmemex.arts.utils.ImageUtils;

public class AddressFragment extends RefreshRecyclerFragment<AddressItemAdapter> {

    /**
     * True only when the screen is launched with isSelect true; the one-argument show leaves it
     * false.
     */
    private boolean isSelect;

    public static void show(Context context) {
        ReflexFragmentActivity.show(context, AddressFragment.class, new Bundle());
    }

    public static void show(Context context, boolean isSelect) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isSelect", isSelect);
        ReflexFragmentActivity.show(context, AddressFragment.class, bundle);
    }

    @Override
    protected void onBundler(Bundle bundle) {
        try {
            // A missing key gives false, and an exception is logged and also leaves the field
            // false.
            isSelect = bundle.getBoolean("isSelect", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void initData() {
        onRequestData(true);
    }

    @Override
    protected AddressItemAdapter getAdapter() {
        return new AddressItemAdapter();
    }

    @Override
    protected void initView() {
        canBack();
        setTitle("收货地址");
        setBottomView();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.addTV) {
            // Passing null opens the editor in add mode.
            UpdateAddressFragment.show(mActivity, null);
        }
    }

    @Override
    protected void onRequestData(final boolean isRefresh) {
        if (isRefresh)
            pageToken = 1;


        showWaitDialog();
        // Filters by the logged-in user's id with userType 0. A null user or id throws while the
        // request is being built.
        OkGo.<MyResponse<UserAddressEntity>>get("https://www.arts-app.example/api/system/app/userAddress/list")
                .params("pageNum", pageToken)
                .params("pageSize", pageSize)
                .params("userType", 0)
                .params("userId", AccountManage.getInstance().getUserInfo().getId().longValue())
                .execute(new JsonCallback<MyResponse<UserAddressEntity>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<UserAddressEntity>> response) {
                        super.onSuccess(response);
                        hideWaitDialog();

                        // Only code 200 fills the list; any other code shows the server message
                        // and ends the loading state.
                        if (response.body().getCode() == 200) {
                            handlerData(isRefresh, response.body());
                        } else {
                            ToastUtils.showShort(response.body().getMsg());
                            endLoading(isRefresh);
                        }
                    }

                    @Override
                    public void onError(Response<MyResponse<UserAddressEntity>> response) {
                        super.onError(response);
                        hideWaitDialog();
                        ToastUtils.showShort("" + response.getException().getMessage());
                        endLoading(isRefresh);
                    }

                    @Override
                    public String getFormat() {
                        return "yyyy-MM-dd HH:mm:ss";
                    }
                });
    }

    private void handlerData(final boolean isRefresh, MyResponse<UserAddressEntity> response) {
        // After a refresh the counter is set to 2 no matter what it held, so the next load-more
        // asks for page 2; otherwise it steps up by one.
        pageToken = isRefresh ? 2 : pageToken + 1;

        if (isRefresh) {
            setNoDataBSVShow(response.getRows().size() == 0);
            mAdapter.setNewInstance(response.getRows());
            endRefreshing();
        } else {
            mAdapter.addData(response.getRows());
            mAdapter.getLoadMoreModule().loadMoreComplete();
        }

        // A full page keeps load-more enabled and a shorter page ends it; with pageSize 10, for
        // example, 4 rows call loadMoreEnd.
        if (response.getRows().size() != 0 && response.getRows().size() >= pageSize) {
            mAdapter.getLoadMoreModule().setEnableLoadMore(true);
        } else {
            mAdapter.getLoadMoreModule().loadMoreEnd();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to this screen, including from the editor, so an added or edited
        // address appears without a manual refresh.
        onRequestData(true);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (isSelect && (view.getId() == R.id.addressTV || view.getId() == R.id.userNameTV)) {
            // The pick is posted twice: the id as a string under change_address and the whole
            // entity under change_addresss, so listeners on either tag receive it.
            EventBus.getDefault().post(mAdapter.getData().get(position).getId() +"", "change_address");
            EventBus.getDefault().post(mAdapter.getData().get(position), "change_addresss");
            // In select mode, picking the address text or name closes the list after posting;
            // otherwise tapping a child opens the editor.
            finish();

        } else {
            UpdateAddressFragment.show(mActivity, mAdapter.getData().get(position));
        }
    }

    private void setBottomView() {

        // Padding values are dp converted to pixels, and the larger bottom padding leaves room for
        // the pinned add bar.
        mRecyclerView.setPadding(0, ImageUtils.dip2px(mActivity, 15), 0, ImageUtils.dip2px(mActivity, 40));
        // The cast requires the sticky container to sit in a FrameLayout, and BOTTOM gravity pins
        // it to the lower edge.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getStickyHeaderLL().getLayoutParams();
        layoutParams.gravity = Gravity.BOTTOM;
        getStickyHeaderLL().setLayoutParams(layoutParams);
        getStickyHeaderLL().setVisibility(View.VISIBLE);

        // The add button can be found only after the bar is inflated into the container; its click
        // goes to onClick.
        LayoutInflater.from(mActivity).inflate(R.layout.view_address_bottom, getStickyHeaderLL());
        getStickyHeaderLL().findViewById(R.id.addTV).setOnClickListener(this);
    }


}
