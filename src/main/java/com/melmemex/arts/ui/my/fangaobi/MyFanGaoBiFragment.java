/*
 * Shows the user's current balance, read from cached user info, above a paged list of balance
 * records fetched over HTTP with OkGo. A swipe refresh reloads from page 1, and the adapter's
 * load-more module requests the next page. Both paths go through getData, which shares the
 * pageToken counter. Success results are routed to handlerData, and failures go to onLoadFailed,
 * which stops whichever loading indicator the request started.
 */
package com.melmemex.arts.ui.my.fangaobi;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.melmemex.arts.R;
import com.melmemex.arts.callback.JsonCallback;
import com.melmemex.arts.callback.model.MyResponse;
import com.melmemex.arts.common.ReflexFragmentActivity;
import com.melmemex.arts.common.fragment.ViewHolderFragment;
import com.melmemex.arts.common.ui.ToastUtils;
import com.melmemex.arts.entity.XfgUserFgbEntity;
import com.melmemex.arts.instance.AccountManage;
import com.melmemex.arts.ui.my.fangaobi.adapter.MyFanGaoBiJLAdapter;

public class MyFanGaoBiFragment extends ViewHolderFragment {

    private RecyclerView recyclerRV;
    private TextView fangaobiTV;
    private MyFanGaoBiJLAdapter mAdapter;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Rows requested per page; handlerData also uses it to detect the last page.
     */
    private int pageSize = 10;
    /**
     * Holds the next page number to request. The initial 10 is never sent, because initData calls
     * getData(true), which first resets it to 1.
     */
    private int pageToken = 10;

    public static void show(Context context) {
        ReflexFragmentActivity.show(context, MyFanGaoBiFragment.class, new Bundle());
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_my_fangao_bi;
    }

    @Override
    protected boolean isNavigationBar() {
        return false;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        recyclerRV = (RecyclerView) findView(R.id.recyclerRV);
        fangaobiTV = (TextView) findView(R.id.fangaobiTV);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.refreshLayout);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData(true);
            }
        });

        mAdapter = new MyFanGaoBiJLAdapter();
        recyclerRV.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerRV.setAdapter(mAdapter);
        mAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                getData(false);
            }
        });
        // Load-more is not triggered automatically when the first page does not fill the screen.
        mAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
        addOnClickById(R.id.goBackIV);
    }

    @Override
    protected void initData() {
        // The balance is set once from cached user info; getData fetches only the record list and
        // does not update this text.
        fangaobiTV.setText(AccountManage.getInstance().getUserInfo().getFgb() + "");
        getData(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.goBackIV:
                finish();
                break;
            default:
                break;

        }
    }

    /**
     * 获取记录列表数据
     */
    private void getData(boolean isRefresh) {
        // A refresh restarts at page 1, while a load-more keeps the current pageToken.
        if (isRefresh){
            pageToken = 1;
        }
        OkGo.<MyResponse<XfgUserFgbEntity>>get("https://app-backend.example/api/system/app/xfgUserFgb/list")
                .params("pageNum", pageToken)
                .params("pageSize", pageSize)
                .params("userId", AccountManage.getInstance().getUserInfo().getId().longValue())
                .execute(new JsonCallback<MyResponse<XfgUserFgbEntity>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<XfgUserFgbEntity>> response) {
                        super.onSuccess(response);
                        // An HTTP success can still carry a failing body code. Any code other than
                        // 200 is shown as a toast and handled the same way as a network error.
                        if (response.body().getCode() == 200) {
                            handlerData(isRefresh,response.body());
                        } else {
                            ToastUtils.showShort(response.body().getMsg());
                            onLoadFailed(isRefresh);
                        }
                    }

                    @Override
                    public void onError(Response<MyResponse<XfgUserFgbEntity>> response) {
                        super.onError(response);
                        // Concatenating with "" means a null exception message is shown as the
                        // text "null".
                        ToastUtils.showShort(response.getException().getMessage() + "");
                        onLoadFailed(isRefresh);
                    }

                    @Override
                    public String getFormat() {
                        return "yyyy-MM-dd HH:mm:ss";
                    }
                });
    }

    /**
     * The boolean picks which indicator to reset: the refresh spinner for a refresh, or the
     * load-more failure state for a page append.
     */
    private void onLoadFailed(boolean isRefresh) {
        if (isRefresh) {
            refreshLayout.setRefreshing(false);
        } else {
            mAdapter.getLoadMoreModule().loadMoreFail();
        }
    }

    /**
     * 处理列表数据
     */
    private void handlerData(boolean isRefresh,MyResponse<XfgUserFgbEntity> response) {
        // Advances only after a successful response. For example, a refresh sends page 1 and
        // leaves pageToken at 2; the next load-more sends page 2 and leaves it at 3.
        pageToken++;
        if (isRefresh) {
            // A refresh replaces the whole list, while a load-more appends the rows to it.
            mAdapter.setNewInstance(response.getRows());
            refreshLayout.setRefreshing(false);
        } else {
            mAdapter.addData(response.getRows());
            mAdapter.getLoadMoreModule().loadMoreComplete();
        }

        // A short page ends paging. With pageSize 10, a page of 7 rows calls loadMoreEnd, while a
        // full page of 10 keeps load-more enabled, so a final full page is followed by one more
        // request that returns 0 rows.
        if (response.getRows().size() == 0 || response.getRows().size() < pageSize) {
            mAdapter.getLoadMoreModule().loadMoreEnd();
        } else {
            mAdapter.getLoadMoreModule().setEnableLoadMore(true);
        }
    }
}
