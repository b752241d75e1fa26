package com.melmemex.arts.common.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemChildLongClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.melmemex.arts.R;

/**
 * Pull-to-refresh list (base_refresh_recycler). A pull calls onRequestData(true), reaching the end
 * of the list calls onRequestData(false). Paging is the subclass's: pageToken is the page number
 * (1 at start; subclasses set it to 1 on a refresh and advance it after each successful page) and
 * pageSize the rows per page; a page shorter than pageSize ends load-more.
 */
public abstract class RefreshRecyclerFragment<A extends BaseQuickAdapter<?, ?>> extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener, OnLoadMoreListener,
        OnItemClickListener, OnItemChildClickListener, OnItemChildLongClickListener {

    protected A mAdapter;
    protected RecyclerView mRecyclerView;
    /**
     * Only the subclasses change this; the base class never reads it.
     */
    protected int pageToken = 1;
    protected int pageSize = 10;

    private SwipeRefreshLayout mRefreshLayout;
    private View mNoDataBSV;
    private ImageView mNoDataIV;
    private LinearLayout mStickyHeaderLL;

    @Override
    protected int getLayoutResID() {
        return R.layout.base_refresh_recycler;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mRefreshLayout = findView(R.id.baseRefreshSRL);
        mRecyclerView = findView(R.id.baseRecyclerRV);
        mNoDataBSV = findView(R.id.baseNoDataBSV);
        mNoDataIV = findView(R.id.baseNoDataIV);
        mStickyHeaderLL = findView(R.id.baseStickyHeaderLL);
        // Visibility is set once here; later changes go through getStickyHeaderLL().
        mStickyHeaderLL.setVisibility(isStickyHeaderLL() ? View.VISIBLE : View.GONE);

        mRefreshLayout.setOnRefreshListener(this);
        mRecyclerView.setLayoutManager(getLayoutManager());
        // getAdapter() is called once per view, and mAdapter is set before the subclass initView()
        // runs.
        mAdapter = getAdapter();
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnItemChildClickListener(this);
        mAdapter.setOnItemChildLongClickListener(this);
        // Without a listener the list never loads more (BRVAH turns load-more back on when data
        // is set, once a listener exists).
        if (mAdapter instanceof LoadMoreModule && isLoadMore()) {
            mAdapter.getLoadMoreModule().setOnLoadMoreListener(this);
        }
        mRecyclerView.setAdapter(mAdapter);
        // Runs last, so the subclass can use mRecyclerView and mAdapter with all listeners already
        // in place.
        initView();
    }

    protected abstract A getAdapter();

    /** The subclass's view setup; runs after mRecyclerView and mAdapter exist. */
    protected abstract void initView();

    protected abstract void onRequestData(boolean isRefresh);

    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(mActivity);
    }

    /** Whether reaching the end of the list loads the next page. */
    protected boolean isLoadMore() {
        return true;
    }

    /** Whether the sticky header container starts visible. */
    protected boolean isStickyHeaderLL() {
        return false;
    }

    /** Container pinned over the list, child of a FrameLayout (top by default). */
    protected LinearLayout getStickyHeaderLL() {
        return mStickyHeaderLL;
    }

    @Override
    public void onRefresh() {
        onRequestData(true);
    }

    @Override
    public void onLoadMore() {
        onRequestData(false);
    }

    protected void endRefreshing() {
        // Harmless when no refresh is running.
        mRefreshLayout.setRefreshing(false);
    }

    /** After a failed page: ends the pull-to-refresh, or marks the load-more failed so it can be retried. */
    protected void endLoading(boolean isRefresh) {
        if (isRefresh) {
            endRefreshing();
        } else {
            // isRefresh is false only from onLoadMore, and that listener is set only for a
            // LoadMoreModule adapter, unless a subclass calls onRequestData(false) itself.
            mAdapter.getLoadMoreModule().loadMoreFail();
        }
    }

    public void setRefreshEnabled(boolean enable) {
        // Turns off only the pull gesture; onRequestData(true) can still be called directly.
        mRefreshLayout.setEnabled(enable);
    }

    /** Shows or hides the empty-state view. */
    protected void setNoDataBSVShow(boolean show) {
        mNoDataBSV.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** Gives the empty-state view an image and a click action; setNoDataBSVShow shows it. */
    protected void setImageNoDataBSVShow(int res, View.OnClickListener listener) {
        mNoDataIV.setImageResource(res);
        mNoDataIV.setVisibility(View.VISIBLE);
        // The listener is on the whole empty-state view, not just the image.
        mNoDataBSV.setOnClickListener(listener);
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
    }

    @Override
    public boolean onItemChildLongClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // Returning false leaves the long click unconsumed.
        return false;
    }
}
