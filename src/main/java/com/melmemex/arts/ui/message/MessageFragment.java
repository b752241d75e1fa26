/*
 * Shows a paged list of system notices, with a two-button header that switches between notice type
 * 1 and type 2. A switch restyles both buttons, stores the type in noticeType and reloads from
 * page one. onRequestData sends the page number, page size and type, and handlerData replaces or
 * appends rows and decides whether more pages remain. The paging fields pageToken and pageSize
 * come from the base refresh fragment. Tapping a row's title opens that notice in a browser
 * screen.
 */
package com.melmemex.arts.ui.message;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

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
import com.melmemex.arts.entity.SysNoticeEntity;
import com.melmemex.arts.ui.html.BrowserFragment;
import com.melmemex.arts.ui.message.adapter.MessageAdapter;
import com.prisavia.qysjui.utils.Utils;

public class MessageFragment extends RefreshRecyclerFragment<MessageAdapter> {

    private TextView type1TV;
    private TextView type2TV;

    /**
     * Sent as noticeType on every request; it starts at 1 to match the first header button.
     */
    private String noticeType = "1";

    public static void show(Context context) {
        ReflexFragmentActivity.show(context, MessageFragment.class, new Bundle());
    }


    @Override
    protected void initData() {
        onRequestData(true);
    }

    @Override
    protected MessageAdapter getAdapter() {
        return new MessageAdapter();
    }

    @Override
    protected void initView() {
        canBack();
        setTitle("消息");


        // Inflated with no parent and then attached as the adapter's header, so both buttons sit
        // above the rows.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.view_message_header, null);

        type1TV = view.findViewById(R.id.type1TV);
        type2TV = view.findViewById(R.id.type2TV);

        // Both buttons use this fragment as their listener and are handled in onClick below.
        type2TV.setOnClickListener(this);
        type1TV.setOnClickListener(this);

        mAdapter.setHeaderView(view);

        setImageNoDataBSVShow(R.mipmap.no_data2, new Utils.OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

            }
        });
    }

    @Override
    protected void onRequestData(final boolean isRefresh) {
        // A refresh restarts at page 1, while a load-more keeps the counter that handlerData
        // advanced.
        if (isRefresh)
            pageToken = 1;

        showWaitDialog();
        OkGo.<MyResponse<SysNoticeEntity>>get("https://www.arts-app.example/api/system/app/notice/list")
                .params("pageNum", pageToken)
                .params("pageSize", pageSize)
                .params("noticeType", noticeType)
                .execute(new JsonCallback<MyResponse<SysNoticeEntity>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<SysNoticeEntity>> response) {
                        super.onSuccess(response);
                        hideWaitDialog();

                        // Only code 200 counts as success. Any other code shows the server message
                        // and ends the refresh or load-more state without touching the list.
                        if (response.body().getCode() == 200) {
                            handlerData(isRefresh, response.body());

                        } else {
                            ToastUtils.showShort(response.body().getMsg());
                            endLoading(isRefresh);
                        }
                    }

                    @Override
                    public void onError(Response<MyResponse<SysNoticeEntity>> response) {
                        super.onError(response);
                        hideWaitDialog();
                        // Adding an empty string turns a null message into the text null instead
                        // of throwing.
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
    public void onClick(View v) {
        // The two cases mirror each other: the tapped button gets the filled background and white
        // text, the other gets the bordered background and main colour, and the list reloads from
        // page one for the new type.
        switch (v.getId()) {
            case R.id.type1TV:
                type1TV.setBackgroundResource(R.drawable.bg_ffbd05_left_40);
                type2TV.setBackgroundResource(R.drawable.border_main_yl_white_right_40);

                type1TV.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
                type2TV.setTextColor(ContextCompat.getColor(mActivity, R.color.main_yl));
                noticeType = "1";
                onRequestData(true);
                break;
            case R.id.type2TV:
                type1TV.setBackgroundResource(R.drawable.border_main_yl_white_left_40);
                type2TV.setBackgroundResource(R.drawable.bg_ffbd05_right_40);

                type1TV.setTextColor(ContextCompat.getColor(mActivity, R.color.main_yl));
                type2TV.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
                noticeType = "2";
                onRequestData(true);
                break;
        }
    }

    private void handlerData(final boolean isRefresh, MyResponse<SysNoticeEntity> response) {
        // The counter is bumped before the branch, so after a refresh it holds 2 and the next
        // load-more asks for page 2.
        pageToken++;

        if (isRefresh) {
            // The empty-state view shows only when the first page comes back with no rows.
            setNoDataBSVShow(response.getRows().size() == 0);
            mAdapter.setNewInstance(response.getRows());
            endRefreshing();
        } else {
            mAdapter.addData(response.getRows());
            mAdapter.getLoadMoreModule().loadMoreComplete();
        }

        // A full page is taken to mean more may follow, and a short or empty page ends loading.
        // With pageSize 10, for example, 10 rows keep load-more on and 7 rows call loadMoreEnd.
        if (response.getRows().size() != 0 && response.getRows().size() >= pageSize) {
            mAdapter.getLoadMoreModule().setEnableLoadMore(true);
        } else {
            mAdapter.getLoadMoreModule().loadMoreEnd();
        }

    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The row is looked up by position in the adapter's data, and the notice id goes into a
        // page path whose type is always 1.
        BrowserFragment.show(mActivity, mAdapter.getData().get(position).getNoticeTitle(),
                "message.html?id=" + mAdapter.getData().get(position).getNoticeId() + "&type=1");
    }
}
