/*
 * Shows the user's bonus records as a paged list inside RefreshRecyclerFragment. initData requests
 * the first page. onRequestData fetches page pageToken of pageSize rows for the current user.
 * handlerData then replaces or appends the rows, advances pageToken and decides whether load-more
 * stays enabled. pageToken is the page counter shared between the request and its result handling.
 */
package com.melmemex.arts.ui.my.fenhong.info;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.melmemex.arts.callback.JsonCallback;
import com.melmemex.arts.callback.model.MyResponse;
import com.melmemex.arts.common.fragment.RefreshRecyclerFragment;
import com.melmemex.arts.common.ui.ToastUtils;
import com.melmemex.arts.entity.XfgUserBonusEntity;
import com.melmemex.arts.instance.AccountManage;
import com.melmemex.arts.ui.my.fenhong.adapter.FenHongInfoItemAdapter;

public class FenHongInfoDataFragment extends RefreshRecyclerFragment<FenHongInfoItemAdapter> {


    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        // The first load counts as a refresh, so the page counter resets to 1.
        onRequestData(true);
    }

    @Override
    protected FenHongInfoItemAdapter getAdapter() {
        return new FenHongInfoItemAdapter();
    }

    @Override
    protected void onRequestData(boolean isRefresh) {
        // A refresh restarts at page 1; load-more uses whatever page handlerData last advanced to.
        if (isRefresh) pageToken = 1;


        showWaitDialog();
        GetRequest<MyResponse<XfgUserBonusEntity>> getRequest = OkGo.<MyResponse<XfgUserBonusEntity>>get("https://www.app-service.example/api/system/app/xfgUserBonus/list")
                .params("pageNum", pageToken)
                .params("pageSize", pageSize)
                .params("userId", AccountManage.getInstance().getUserInfo().getId().longValue());

        getRequest.execute(new JsonCallback<MyResponse<XfgUserBonusEntity>>() {
            @Override
            public void onSuccess(Response<MyResponse<XfgUserBonusEntity>> response) {
                super.onSuccess(response);
                hideWaitDialog();
                if (response.body().getCode() == 200) {
                    handlerData(isRefresh, response.body());
                } else {
                    ToastUtils.showShort(response.body().getMsg());
                    // A rejected response still ends the refresh or load-more state. pageToken is
                    // not advanced, so the next attempt asks for the same page.
                    endLoading(isRefresh);
                }
            }

            @Override
            public void onError(Response<MyResponse<XfgUserBonusEntity>> response) {
                super.onError(response);
                hideWaitDialog();
                ToastUtils.showShort(response.getException().getMessage() + "");
                // A network failure also leaves pageToken unchanged, so a retry requests the same
                // page.
                endLoading(isRefresh);
            }


            @Override
            public String getFormat() {
                return "yyyy-MM-dd HH:mm:ss";
            }
        });
    }

    @Override
    protected boolean isNavigationBar() {
        return false;
    }

    private void handlerData(boolean isRefresh, MyResponse<XfgUserBonusEntity> myResponse) {
        // Advances only after a successful response. For example, a refresh that loads page 1
        // leaves pageToken at 2 for the next load-more.
        pageToken++;
        if (isRefresh) {
            // The empty-state view depends only on a refresh result; load-more pages never change
            // it.
            setNoDataBSVShow(myResponse.getRows().size() == 0);
            mAdapter.setNewInstance(myResponse.getRows());
            endRefreshing();
        } else {
            mAdapter.addData(myResponse.getRows());
            mAdapter.getLoadMoreModule().loadMoreComplete();
        }

        // A short page ends paging. If pageSize were 10, a page of 7 rows calls loadMoreEnd. A
        // full page of 10 keeps loading enabled, and the next page, if empty, ends it then.
        if (myResponse.getRows().size() == 0 || myResponse.getRows().size() < pageSize) {
            mAdapter.getLoadMoreModule().loadMoreEnd();
        } else {
            mAdapter.getLoadMoreModule().setEnableLoadMore(true);
        }
    }
}
