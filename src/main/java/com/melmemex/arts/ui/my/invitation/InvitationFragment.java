/*
 * Shows the signed-in user's invitation records as a paged, refreshable list, with a header view
 * showing how many people they have invited. onRequestData fetches a page for the account's user
 * id. handlerData then replaces or appends rows and decides whether more pages may load, using the
 * pageToken counter inherited from RefreshRecyclerFragment. getInvitationNum fetches the count
 * separately and writes it into the header, which initView creates and attaches to the adapter.
 */
package com.melmemex.arts.ui.my.invitation;

import android.content.Context;
import android.os.Bundle;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.melmemex.arts.callback.JsonCallback;
import com.melmemex.arts.callback.model.MyResponse;
import com.melmemex.arts.common.ReflexFragmentActivity;
import com.melmemex.arts.common.fragment.RefreshRecyclerFragment;
import com.melmemex.arts.common.ui.ToastUtils;
import com.melmemex.arts.entity.InvitationRecordEntity;
import com.melmemex.arts.instance.AccountManage;
import com.melmemex.arts.ui.my.invitation.adapter.MyInvitationAdapter;
import com.melmemex.arts.ui.my.invitation.views.ViewMyInvitationHeader;

/**
 * @Description: 我的邀请
 */
public class InvitationFragment extends RefreshRecyclerFragment<MyInvitationAdapter> {

    /**
     * Opens the fragment in a ReflexFragmentActivity with an empty argument bundle; nothing needs
     * passing because both requests read the user id from AccountManage.
     */
    public static void show(Context context) {
        ReflexFragmentActivity.show(context, InvitationFragment.class, new Bundle());
    }

    /**
     * Header row above the list; its text is set only by the count callback in getInvitationNum.
     */
    private ViewMyInvitationHeader header;

    @Override
    protected void initData() {
        // Starts the first page and the count request together; they run independently, so either
        // response may arrive first.
        onRequestData(true);
        getInvitationNum();
    }

    @Override
    protected MyInvitationAdapter getAdapter() {
        return new MyInvitationAdapter(this);
    }

    @Override
    protected void initView() {
        canBack();
        setTitle("我的邀请");

        // Attached as the adapter's header view, so it scrolls with the rows rather than staying
        // fixed above them.
        header = new ViewMyInvitationHeader(mActivity);
        mAdapter.setHeaderView(header);
    }

    @Override
    protected void onRequestData(boolean isRefresh) {
        // A refresh restarts at page 1; a load-more keeps the pageToken that handlerData advanced
        // after the previous page.
        if (isRefresh) pageToken = 1;
        showWaitDialog();
        // Page number, page size and the user id as a long go out as query parameters; the wait
        // dialog is hidden in both callbacks whatever the outcome.
        OkGo.<MyResponse<InvitationRecordEntity>>get("https://www.service.example/api/marketing/app/invitationRecord/gainPageInvitationRecord")
                .params("pageNum", pageToken)
                .params("pageSize", pageSize)
                .params("invitationUserId", AccountManage.getInstance().getUserInfo().getId().longValue())
                .execute(new JsonCallback<MyResponse<InvitationRecordEntity>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<InvitationRecordEntity>> response) {
                        super.onSuccess(response);
                        hideWaitDialog();
                        // A body code other than 200 means the server refused: its message is
                        // toasted and endLoading stops the indicator, leaving rows already shown
                        // untouched.
                        if (response.body().getCode() == 200) {
                            handlerData(isRefresh, response.body());
                        } else {
                            ToastUtils.showShort(response.body().getMsg());
                            endLoading(isRefresh);
                        }
                    }

                    @Override
                    public void onError(Response<MyResponse<InvitationRecordEntity>> response) {
                        super.onError(response);
                        hideWaitDialog();
                        // The empty-string prefix turns a null exception message into the text
                        // "null" rather than passing null to the toast.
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
     * The page counter advances only here, after a successful page, so a failed load-more asks for
     * the same page again.
     */
    private void handlerData(boolean isRefresh, MyResponse<InvitationRecordEntity> response) {
        pageToken++;
        if (isRefresh) {
            // On refresh the rows replace the list and the count is fetched again, so the header
            // matches the reloaded records.
            mAdapter.setNewInstance(response.getRows());
            endRefreshing();
            getInvitationNum();
        } else {
            mAdapter.addData(response.getRows());
            mAdapter.getLoadMoreModule().loadMoreComplete();
        }
        // A full page means more may follow: with a pageSize of 10, a page of 10 rows keeps
        // load-more enabled, while 7 or 0 rows mark the end and stop further requests.
        if (response.getRows().size() != 0 && response.getRows().size() >= pageSize) {
            mAdapter.getLoadMoreModule().setEnableLoadMore(true);
        } else {
            mAdapter.getLoadMoreModule().loadMoreEnd();
        }
    }

    private void getInvitationNum() {
        // The user id goes in the path rather than as a parameter, and the returned data string is
        // placed straight into the header.
        OkGo.<MyResponse<String>>get("https://www.service.example/api/marketing/app/invitationRecord/gainUserInvitationNum/" + AccountManage.getInstance().getUserInfo().getId())
                .execute(new JsonCallback<MyResponse<String>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<String>> response) {
                        super.onSuccess(response);
                        if (response.body().getCode() == 200) {
                            header.setData(response.body().getData());
                        } else {
                            ToastUtils.showShort(response.body().getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<MyResponse<String>> response) {
                        super.onError(response);
                        ToastUtils.showShort("" + response.getException().getMessage());
                    }

                    @Override
                    public String getFormat() {
                        return "yyyy-MM-dd HH:mm:ss";
                    }
                });
    }

}
