/*
 * Shows a paged list of customer-help articles with a call button in the title bar. onRequestData
 * fetches pages filtered by status 1, and handlerData replaces or appends them. Both share the
 * pageToken counter, which a refresh resets and each success advances. Tapping an article opens it
 * in a browser screen. Tapping the right-hand title image fetches the support phone number from a
 * config endpoint and hands it to the dialer helper.
 */
package com.melmemex.arts.ui.customerHelp;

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
import com.melmemex.arts.entity.XfgCustomerHelpEntity;
import com.melmemex.arts.ui.customerHelp.adapter.CustonerHelpAdapter;
import com.melmemex.arts.ui.html.BrowserFragment;
import com.melmemex.arts.utils.Utils;

public class CustomerHelpFragment extends RefreshRecyclerFragment<CustonerHelpAdapter> {
    public static void show(Context context) {
        ReflexFragmentActivity.show(context,CustomerHelpFragment.class, new Bundle());
    }

    @Override
    protected void initData() {

        onRequestData(true);
    }

    @Override
    protected CustonerHelpAdapter getAdapter() {
        return new CustonerHelpAdapter(this);
    }

    @Override
    protected void initView() {

        canBack();
        setTitle("客服中心");
        setRightImage(R.mipmap.study_right_top_item2);
    }

    @Override
    public void onClick(View v) {
        // Only the right title image is handled here; clicks from any other view are ignored.
        if (v.getId() == R.id.navRightIV){
            getPhone();
        }
    }

    @Override
    protected void onRequestData(boolean isRefresh) {
        // Rewinds only on refresh. After a failed load-more pageToken is unchanged, so the same
        // page is requested again.
        if(isRefresh){
            pageToken=1;
        }
        showWaitDialog();
        OkGo.<MyResponse<XfgCustomerHelpEntity>>get("https://www.artsapp.example/api/system/app/xfg/customerHelp/list")
                .params("pageNum", pageToken)
                .params("pageSize", pageSize)
                .params("status",1)
                .execute(new JsonCallback<MyResponse<XfgCustomerHelpEntity>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<XfgCustomerHelpEntity>> response) {
                        super.onSuccess(response);
                        hideWaitDialog();
                        if(response.body().getCode()==200){
                            handlerData(isRefresh,response.body());
                        }else{
                            ToastUtils.showShort(response.body().getMsg());
                            endLoading(isRefresh);
                        }
                    }

                    @Override
                    public void onError(Response<MyResponse<XfgCustomerHelpEntity>> response) {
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

    private void handlerData(boolean isRefresh, MyResponse<XfgCustomerHelpEntity> response) {
        // Moved on before rendering, so page 3 is requested after page 2 succeeds.
        pageToken++;
        if(isRefresh){
            setNoDataBSVShow(response.getRows().size()==0);
            mAdapter.setNewInstance(response.getRows());
            endRefreshing();
        }else{
            mAdapter.addData(response.getRows());
            mAdapter.getLoadMoreModule().loadMoreComplete();
        }
        // Fewer rows than pageSize marks the end of the data; for example, 4 rows with a pageSize
        // of 10 stop further loading, while a full page keeps it on.
        if(response.getRows().size()==0||response.getRows().size()<pageSize){
            mAdapter.getLoadMoreModule().loadMoreEnd();
        }else{
            mAdapter.getLoadMoreModule().setEnableLoadMore(true);
        }
    }



    private void getPhone(){
        // Unlike the list request, this call has no paging and no refresh state to end; only the
        // wait dialog must be closed on each path.
        showWaitDialog();
        OkGo.<MyResponse<String>>get("https://www.artsapp.example/api/system/config/configKey/customer_mobile")
                .execute(new JsonCallback<MyResponse<String>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<String>> response) {
                        super.onSuccess(response);
                        if(response.body().getCode()==200){
                            // The phone number is delivered in the msg field
                            if(response.body().getMsg()!=null){
                                Utils.openSystemPone(mActivity,response.body().getMsg());
                            }
                        }else{
                            ToastUtils.showShort(response.body().getMsg());
                        }
                        // Hidden after both branches so the dialog closes whether or not a number
                        // came back.
                        hideWaitDialog();
                    }

                    @Override
                    public void onError(Response<MyResponse<String>> response) {
                        super.onError(response);
                        hideWaitDialog();
                        ToastUtils.showShort(""+response.getException().getMessage());
                    }

                    @Override
                    public String getFormat() {
                        return "yyyy-MM-dd HH:mm:ss";
                    }
                });
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

        // The page path is relative and built from the tapped entry, with the entry's title as the
        // screen title; for example, id 5 gives message.html?id=5&type=2.
        BrowserFragment.show(mActivity,mAdapter.getData().get(position).getTitle(), "message.html?id="+mAdapter.getData().get(position).getId()+"&type=2");
    }
}
