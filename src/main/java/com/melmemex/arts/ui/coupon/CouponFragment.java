/*
 * Shows the signed-in user's coupons as a paged, pull-to-refresh list and sends a tap on a
 * coupon's action button to the screen where it can be spent. onRequestData fetches one page for
 * the user's id. handlerData either replaces or appends the rows and decides whether more pages
 * remain. onItemChildClick reads the tapped coupon's use range and package ids to pick a screen.
 * The page counter pageToken is shared between requests: a refresh resets it to 1 and each
 * successful page advances it.
 */
package com.melmemex.arts.ui.coupon;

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
import com.melmemex.arts.entity.CouponUserEntity;
import com.melmemex.arts.entity.XfgCourseEntity;
import com.melmemex.arts.instance.AccountManage;
import com.melmemex.arts.ui.coupon.adapter.CouponAdapter;
import com.melmemex.arts.ui.wanzhuanyishu.main.WanZhuanYiShuFragment;
import com.melmemex.arts.ui.wanzhuanyishu.pageInfo.PageInfoFragment;

public class CouponFragment extends RefreshRecyclerFragment<CouponAdapter> {
    public static void show(Context context) {
        ReflexFragmentActivity.show(context, CouponFragment.class, new Bundle());
    }

    @Override
    protected void initData() {

        // Loads the first page as a refresh, so the list starts from page 1 and the empty-state
        // view is set from its result.
        onRequestData(true);
    }

    @Override
    protected CouponAdapter getAdapter() {
        return new CouponAdapter(this);
    }

    @Override
    protected void initView() {
        canBack();
        setTitle("我的优惠券");
        mHolder.getConvertView().setBackgroundColor(ContextCompat.getColor(mActivity, R.color.white));
    }

    @Override
    protected void onRequestData(boolean isRefresh) {
        // Only a refresh rewinds the counter; a load-more reuses the value left by the last
        // success, so a failed page is requested again next time.
        if (isRefresh) {
            pageToken = 1;
        }
        showWaitDialog();
        // The user's id is the last path segment, so account info must be present whenever a
        // request starts.
        OkGo.<MyResponse<CouponUserEntity>>get("https://www.artsapp.example/api/marketing/app/coupon/gainCouponListByUserIdWithPage/"+ AccountManage.getInstance().getUserInfo().getId())
                .params("pageNum", pageToken)
                .params("pageSize", pageSize)
                .execute(new JsonCallback<MyResponse<CouponUserEntity>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<CouponUserEntity>> response) {
                        super.onSuccess(response);
                        hideWaitDialog();
                        if (response.body().getCode() == 200) {
                            handlerData(isRefresh, response.body());
                        } else {
                            ToastUtils.showShort(response.body().getMsg());
                            endLoading(isRefresh);
                        }
                    }

                    @Override
                    public void onError(Response<MyResponse<CouponUserEntity>> response) {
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

    private void handlerData(boolean isRefresh, MyResponse<CouponUserEntity> response) {
        // Advanced before rendering so the next load-more asks for the following page; for
        // example, after page 1 succeeds pageToken is 2.
        pageToken++;
        if (isRefresh) {
            setNoDataBSVShow(response.getRows().size() == 0);
            mAdapter.setNewInstance(response.getRows());
            endRefreshing();
        } else {
            mAdapter.addData(response.getRows());
            mAdapter.getLoadMoreModule().loadMoreComplete();
        }
        // A short page means the server has no more. With a pageSize of 10, 7 rows end loading,
        // while exactly 10 rows keep it enabled and the next, possibly empty, page ends it.
        if (response.getRows().size() == 0 || response.getRows().size() < pageSize) {
            mAdapter.getLoadMoreModule().loadMoreEnd();
        } else {
            mAdapter.getLoadMoreModule().setEnableLoadMore(true);
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // A coupon bound to exactly one course package opens that package; otherwise the course list
        if(mAdapter.getData().get(position).getCoupon().getUseRage().equals("通用")){
            WanZhuanYiShuFragment.show(mActivity);
        }else{
            // Course package ids arrive as one comma-separated string, so a comma means the coupon
            // covers several packages.
            if(mAdapter.getData().get(position).getCoupon().getCoursePkgIds().contains(",")){
                WanZhuanYiShuFragment.show(mActivity);
            }else{
                XfgCourseEntity data=new XfgCourseEntity();
                // The single id must be numeric text; for example, "42" opens the info page for
                // package 42.
                data.setId(Long.valueOf(mAdapter.getData().get(position).getCoupon().getCoursePkgIds()));
                PageInfoFragment.show(mActivity,data);
            }
        }
    }
}
