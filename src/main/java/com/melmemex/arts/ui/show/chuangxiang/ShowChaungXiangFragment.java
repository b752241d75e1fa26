/*
 * Shows a two-column, paged grid of items from the artShowHuizhi list endpoint, filtered by a type
 * that the launching bundle sets and that the two header tabs switch between 1 and 2. show() puts
 * the type in a bundle for ReflexFragmentActivity and onBundler reads it back. initView builds the
 * header and marks the active tab by text size, and initData starts the first refresh.
 * onRequestData sends pageToken, pageSize and type, and on a 200 response handlerData advances
 * pageToken, then replaces or appends rows and decides whether more pages remain. Tapping an item
 * child opens either a video screen or an image dialog for that item's content URL.
 */
package com.melmemex.arts.ui.show.chuangxiang;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.melmemex.arts.R;
import com.melmemex.arts.callback.JsonCallback;
import com.melmemex.arts.callback.model.MyResponse;
import com.melmemex.arts.common.ReflexFragmentActivity;
import com.melmemex.arts.common.fragment.RefreshRecyclerFragment;
import com.melmemex.arts.common.fragment.VideoFragment;
import com.melmemex.arts.common.ui.ToastUtils;
import com.melmemex.arts.entity.ArtShowHuizhiEntity;
import com.melmemex.arts.ui.show.adapter.ShowChaungXiangAdapter;
import com.melmemex.arts.ui.show.dialog.ShowChuangXiangDialog;

public class ShowChaungXiangFragment extends RefreshRecyclerFragment<ShowChaungXiangAdapter> {

    /**
     * Opens the hosting activity with this fragment, storing the type under the same "type" key
     * that onBundler reads.
     */
    public static void show(Context context, int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        ReflexFragmentActivity.show(context, ShowChaungXiangFragment.class, bundle);
    }

    @Override
    protected void onBundler(Bundle bundle) {
        try {
            // Falls back to 1 when the key is absent, so the meishuTV tab starts selected.
            type = bundle.getInt("type", 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initData() {
        onRequestData(true);
    }

    @Override
    protected ShowChaungXiangAdapter getAdapter() {
        return new ShowChaungXiangAdapter(this);
    }

    @Override
    protected void initView() {
        canBack();
        setTitle("创想");
        setHeaderTopLLBackground(ContextCompat.getColor(mActivity, R.color.main_yl));
        // The header belongs to the adapter, and both tab views must be looked up before
        // setTypeFlag runs, because it writes to both of them.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.view_show_chuangxiang_header, null);
        meishuTV = view.findViewById(R.id.meishuTV);
        shufaTV = view.findViewById(R.id.shufaTV);
        mAdapter.setHeaderView(view);
        meishuTV.setOnClickListener(this);
        shufaTV.setOnClickListener(this);
        setTypeFlag();
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        GridLayoutManager layoutManager = new GridLayoutManager(mActivity, 2);
        return layoutManager;
    }

    private int type;
    private TextView meishuTV, shufaTV;

    /**
     * Marks the active tab with 16 text against 14 for the other; any type other than 1 or 2, such
     * as 0, leaves both at 14.
     */
    private void setTypeFlag() {
        if (type == 1) {
            meishuTV.setTextSize(16);
            shufaTV.setTextSize(14);
        } else if (type == 2) {
            meishuTV.setTextSize(14);
            shufaTV.setTextSize(16);
        } else {
            meishuTV.setTextSize(14);
            shufaTV.setTextSize(14);
        }
    }

    @Override
    public void onClick(View v) {
        // Each tab sets its type, restyles the tabs and refreshes from page 1, so rows of the
        // previous type are replaced rather than mixed in.
        switch (v.getId()) {
            case R.id.meishuTV:
                type = 1;
                setTypeFlag();
                onRequestData(true);
                break;
            case R.id.shufaTV:
                type = 2;
                setTypeFlag();
                onRequestData(true);
                break;
        }
    }

    @Override
    protected void onRequestData(boolean isRefresh) {
        // A refresh restarts at page 1; a load-more reuses the pageToken that handlerData last
        // advanced.
        if (isRefresh) {
            pageToken = 1;
        }
        showWaitDialog();
        OkGo.<MyResponse<ArtShowHuizhiEntity>>get("https://www.artshow.example/api/course/app/artShowHuizhi/list")
                .params("pageNum", pageToken)
                .params("pageSize", pageSize)
                // 类型为0时不按类型筛选
                .params("type", type == 0 ? null : type + "")
                .execute(new JsonCallback<MyResponse<ArtShowHuizhiEntity>>() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<MyResponse<ArtShowHuizhiEntity>> response) {
                        super.onSuccess(response);
                        // The wait dialog is closed before the code check, so it goes away on both
                        // branches.
                        hideWaitDialog();
                        // A non-200 code shows the server message and ends the loading state;
                        // pageToken is not advanced, so the next load-more requests the same page again.
                        if (response.body().getCode() == 200) {
                            handlerData(isRefresh, response.body());
                        } else {
                            ToastUtils.showShort(response.body().getMsg());
                            endLoading(isRefresh);
                        }
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<MyResponse<ArtShowHuizhiEntity>> response) {
                        super.onError(response);
                        hideWaitDialog();
                        // The empty-string prefix turns a null exception message into the text
                        // "null" instead of passing null to the toast.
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
     * 处理数据
     */
    private void handlerData(boolean isRefresh, MyResponse<ArtShowHuizhiEntity> response) {
        // Advanced before branching: after a refresh pageToken is 2, so the next load-more asks
        // for page 2.
        pageToken++;
        if (isRefresh) {
            // The empty view is toggled only on refresh; a load-more that returns no rows keeps
            // the existing grid visible.
            setNoDataBSVShow(response.getRows().size() == 0 ? true : false);
            mAdapter.setNewInstance(response.getRows());
            endRefreshing();
        } else {
            mAdapter.addData(response.getRows());
            mAdapter.getLoadMoreModule().loadMoreComplete();
        }
        //返回条数不足一页时没有更多数据
        if (response.getRows().size() == 0
                || response.getRows().size() < pageSize
        ) {
            // Example: if pageSize were 10, a page of 7 rows ends loading here, while exactly 10
            // rows enables one more request, which may come back empty and end it then.
            mAdapter.getLoadMoreModule().loadMoreEnd();
        } else {
            mAdapter.getLoadMoreModule().setEnableLoadMore(true);
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Content type 2 opens the URL in VideoFragment; any other value shows it in the dialog,
        // with this fragment passed as the callback the dialog gets its image loader from.
        if (mAdapter.getData().get(position).getContentType() == 2) {
            VideoFragment.show(mActivity, mAdapter.getData().get(position).getContentUrl());
        } else {
            new ShowChuangXiangDialog(mActivity, R.style.QYSJDialogStyle)
                    .setmCallback(this)
                    .setUrl(mAdapter.getData().get(position).getContentUrl())
                    .show();
        }
    }
}
