/*
 * Shows the coupons a user can apply to one course package and hands the chosen coupon back to the
 * caller. show puts the course into a bundle and opens this fragment through
 * ReflexFragmentActivity, and onBundler reads it back out. initData makes a single request that
 * sends the course id, the course price and the current user's id. A 200 response replaces the
 * adapter list and toggles the empty-state view, while both success and error close the wait
 * dialog and stop refreshing. Tapping the button of a usable coupon posts it on EventBus under
 * "changeCoupon" and closes the screen; tapping an unusable one shows a toast with its reason.
 */
package com.melmemex.arts.ui.pay;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;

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
import com.melmemex.arts.entity.CouponUserEntity;
import com.melmemex.arts.entity.XfgCourseEntity;
import com.melmemex.arts.instance.AccountManage;
import com.melmemex.arts.ui.pay.dialog.adapter.PayCouponAdapter;

import java.util.List;

public class PAYCouponFragment extends RefreshRecyclerFragment<PayCouponAdapter> {
    private XfgCourseEntity courseEntity;

    /**
     * The course needs a non-null id and price, because onRequestData reads both without any null
     * check.
     */
    public static void show(Context context, XfgCourseEntity courseEntity) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("courseEntity", courseEntity);
        ReflexFragmentActivity.show(context, PAYCouponFragment.class, bundle);
    }

    @Override
    protected void onBundler(Bundle bundle) {
        // A missing or wrongly typed value is only printed, which leaves courseEntity null, and
        // the request in onRequestData would then fail on it.
        try {
            courseEntity = (XfgCourseEntity) bundle.getSerializable("courseEntity");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean isLoadMore() {
        // Paging is off, so the whole coupon list comes from the single request in onRequestData.
        return false;
    }

    @Override
    protected void initData() {
        onRequestData(true);
    }

    @Override
    protected PayCouponAdapter getAdapter() {
        return new PayCouponAdapter();
    }

    @Override
    protected void initView() {
        canBack();
        setTitle("选择优惠券");
        mHolder.getConvertView().setBackgroundColor(ContextCompat.getColor(mActivity, R.color.white));
    }

    @Override
    protected void onRequestData(boolean isRefresh) {
        // pageToken is reset on refresh, but this request does not send it.
        if (isRefresh)
            pageToken = 1;
        showWaitDialog();
        // The price is sent as the string form of getCpPrice and both ids as longs. A logged-in
        // user is needed, since the user id is dereferenced with no check.
        OkGo.<MyResponse<List<CouponUserEntity>>>get("https://api.shop.example/api/marketing/app/coupon/gainCoupons")
                .params("coursePkgId", courseEntity.getId().longValue())
                .params("coursePrice", courseEntity.getCpPrice().toString())
                .params("userId", AccountManage.getInstance().getUserInfo().getId().longValue())
                .execute(new JsonCallback<MyResponse<List<CouponUserEntity>>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<List<CouponUserEntity>>> response) {
                        super.onSuccess(response);

                        // Only code 200 touches the list. Any other code keeps the previous items,
                        // and the refresh indicator and dialog are still cleared below. For
                        // example, a 200 with an empty list shows the no-data view and clears the
                        // adapter.
                        if (response.body().getCode() == 200) {
                            PAYCouponFragment.this.setNoDataBSVShow(response.body().getData().size() == 0);
                            ((PayCouponAdapter) mAdapter).setNewInstance(response.body().getData());
                        }
                        PAYCouponFragment.this.endRefreshing();
                        PAYCouponFragment.this.hideWaitDialog();
                    }

                    @Override
                    public void onError(Response<MyResponse<List<CouponUserEntity>>> response) {
                        super.onError(response);
                        PAYCouponFragment.this.hideWaitDialog();
                        PAYCouponFragment.this.endRefreshing();
                    }

                    // Supplies the date-time pattern that JsonCallback asks for through getFormat.
                    @Override
                    public String getFormat() {
                        return "yyyy-MM-dd HH:mm:ss";
                    }
                });
    }

    /**
     * A paged path: it advances pageToken, then either replaces the list and ends refreshing, or
     * appends rows and completes the load-more. With pageSize 10, a page of 4 rows calls
     * loadMoreEnd, and a full page of 10 keeps load-more enabled.
     */
    private void handlerData(boolean isRefresh, MyResponse<CouponUserEntity> response) {
        pageToken++;
        if (isRefresh) {
            setNoDataBSVShow(response.getRows().size() == 0);
            ((PayCouponAdapter) mAdapter).setNewInstance(response.getRows());
            endRefreshing();
        } else {
            ((PayCouponAdapter) mAdapter).addData(response.getRows());
            mAdapter.getLoadMoreModule().loadMoreComplete();
        }

        if (response.getRows().size() == 0 || response.getRows().size() < pageSize) {
            mAdapter.getLoadMoreModule().loadMoreEnd();
        } else
            mAdapter.getLoadMoreModule().setEnableLoadMore(true);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // A canUseStatus of 0 marks a usable coupon, the same test the adapter uses to show "选择".
        // Subscribers must listen on the "changeCoupon" tag, and finish runs only after the post.
        if (((CouponUserEntity) ((PayCouponAdapter) mAdapter).getData().get(position)).getCanUseStatus() == 0) {
            EventBus.getDefault().post(((PayCouponAdapter) mAdapter).getData().get(position), "changeCoupon");
            finish();
        } else
            ToastUtils.showShort("当前优惠券" + ((CouponUserEntity) ((PayCouponAdapter) mAdapter).getData().get(position)).getCanUseMsg());
    }
}
