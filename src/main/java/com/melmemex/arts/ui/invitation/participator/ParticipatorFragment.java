/*
 * Shows the invitation record screen for one invitation, with a header summarising the current
 * user's participation above a list of invited users' records. show() packs the invitation id into
 * a bundle and opens this fragment inside ReflexFragmentActivity, and onBundler reads the id back.
 * initData fires two independent POST requests with the id and the current user id: getData fills
 * the header and onRequestData replaces the list. Load-more is disabled through isLoadMore, so
 * each list response replaces the whole list.
 */
package com.melmemex.arts.ui.invitation.participator;

import android.content.Context;
import android.os.Bundle;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.melmemex.arts.callback.JsonCallback;
import com.melmemex.arts.callback.model.MyResponse;
import com.melmemex.arts.common.ReflexFragmentActivity;
import com.melmemex.arts.common.fragment.RefreshRecyclerFragment;
import com.melmemex.arts.common.ui.ToastUtils;
import com.melmemex.arts.entity.InvitationParticipatorEntity;
import com.melmemex.arts.entity.InvitationRecordEntity;
import com.melmemex.arts.instance.AccountManage;
import com.melmemex.arts.ui.invitation.adapter.ParticipatorAdapter;
import com.melmemex.arts.ui.invitation.view.ViewInvitationRecordHeader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ParticipatorFragment extends RefreshRecyclerFragment<ParticipatorAdapter> {

    private String invitationId;
    private InvitationParticipatorEntity participatorEntity;

    private ViewInvitationRecordHeader header;

    public static void show(Context mContext, String invitationId) {
        Bundle bundle = new Bundle();
        bundle.putString("invitationId", invitationId);
        ReflexFragmentActivity.show(mContext, ParticipatorFragment.class, bundle);
    }

    @Override
    protected void onBundler(Bundle bundle) {
        try {
            // If the bundle is null, the exception is printed and invitationId stays null, which
            // is then sent as-is in both requests.
            invitationId = bundle.getString("invitationId");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initData() {
        // The two requests are not ordered, so the header and the list fill in whichever order
        // their responses arrive.
        getData();
        onRequestData(true);
    }

    @Override
    protected ParticipatorAdapter getAdapter() {
        // The fragment passes itself as the ViewHolder.Callback that supplies the image loader.
        return new ParticipatorAdapter(this);
    }

    @Override
    protected void initView() {
        canBack();
        setTitle("邀请记录");
        // header must exist before the summary response arrives, because the success path in
        // getData calls header.setData.
        header = new ViewInvitationRecordHeader(mActivity);
        mAdapter.setHeaderView(header);
    }

    @Override
    protected boolean isLoadMore() {
        return false;
    }

    @Override
    protected void onRequestData(boolean isFirst) {
        // isFirst is not read here; every call sends the same body and replaces the whole list.
        Map<String, Object> map = new HashMap<>();
        map.put("invitationId", invitationId);
        map.put("invitationUserId", AccountManage.getInstance().getUserInfo().getId());
        // Both the success and the error callback end refreshing and hide this wait dialog, so
        // neither is left showing.
        showWaitDialog();
        ((PostRequest) OkGo.post("https://www.app-server.example/api/marketing/app/invitationRecord/gainInvitationRecord").upJson(new JSONObject(map))).execute(new JsonCallback<MyResponse<List<InvitationRecordEntity>>>() {
            @Override
            public void onSuccess(Response<MyResponse<List<InvitationRecordEntity>>> response) {
                super.onSuccess(response);

                // Only code 200 in the body counts as success; any other code shows the server
                // message and leaves the list unchanged.
                if (response.body().getCode() == 200) {

                    mAdapter.setNewInstance(response.body().getData());

                } else {
                    ToastUtils.showShort(response.body().getMsg());
                }
                endRefreshing();
                hideWaitDialog();
            }

            @Override
            public void onError(Response<MyResponse<List<InvitationRecordEntity>>> response) {
                super.onError(response);
                ToastUtils.showShort("" + response.getException().getMessage());
                endRefreshing();
                hideWaitDialog();
            }

            @Override
            public String getFormat() {
                return "yyyy-MM-dd HH:mm:ss";
            }
        });
    }

    private void getData() {
        Map<String, Object> map = new HashMap<>();
        map.put("invitationId", invitationId);
        // This request identifies the user as userId, while the record list request uses
        // invitationUserId.
        map.put("userId", AccountManage.getInstance().getUserInfo().getId());
        ((PostRequest) OkGo.post("https://www.app-server.example/api/marketing/app/invitationParticipator/gainInvitationParticipator").upJson(new JSONObject(map))).execute(new JsonCallback<MyResponse<InvitationParticipatorEntity>>() {
            @Override
            public void onSuccess(Response<MyResponse<InvitationParticipatorEntity>> response) {
                super.onSuccess(response);

                if (response.body().getCode() == 200) {

                    // The summary is kept in participatorEntity and pushed to the header; a
                    // non-200 response leaves the header as it was.
                    participatorEntity = response.body().getData();

                    header.setData(participatorEntity);

                } else {
                    ToastUtils.showShort(response.body().getMsg());
                }

            }

            @Override
            public void onError(Response<MyResponse<InvitationParticipatorEntity>> response) {
                super.onError(response);
                ToastUtils.showShort("" + response.getException().getMessage());
            }

            @Override
            public String getFormat() {
                return "yyyy-MM-dd HH:mm:ss";
            }
        });


    }

    /**
     * Page-based loader that first increments pageToken. On the first page it replaces the list
     * and shows the no-data view only for zero rows; on later pages it appends the rows and
     * finishes the load-more spinner.
     */
    private void handlerData(boolean isFirst, MyResponse<InvitationRecordEntity> response) {
        pageToken++;
        if (isFirst) {
            setNoDataBSVShow(response.getRows().size() == 0);
            mAdapter.setNewInstance(response.getRows());
            endRefreshing();
        } else {
            mAdapter.addData(response.getRows());
            mAdapter.getLoadMoreModule().loadMoreComplete();
        }

        // A page shorter than pageSize marks the end. With pageSize 10, a page of 7 rows calls
        // loadMoreEnd while 10 rows keep load-more enabled, and an empty page also ends it.
        if (response.getRows().size() == 0 || response.getRows().size() < pageSize) {
            mAdapter.getLoadMoreModule().loadMoreEnd();
        } else {
            mAdapter.getLoadMoreModule().setEnableLoadMore(true);
        }
    }
}
