/*
 * Shows a two-column grid of exchange products below a scrolling header that holds a banner, two
 * experience courses, invitation and benefit entries, and a row of category tabs, plus a second
 * copy of the tabs in a sticky bar. initData starts three independent requests; only the category
 * request leads to products, because its success callback picks the tab at menuPosition, stores
 * its dictValue in exchangeType and then calls onRequestData. Product pages are counted by
 * pageToken, which handlerData advances after each successful page. Tab taps (through updateMenu)
 * and price tags (through onClick) rewrite exchangeType or the min/max bounds and reload from page
 * 1, so both filters apply together.
 */
package com.melmemex.arts.ui.shop.main;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.melmemex.arts.R;
import com.melmemex.arts.callback.JsonCallback;
import com.melmemex.arts.callback.model.MyResponse;
import com.melmemex.arts.common.ReflexFragmentActivity;
import com.melmemex.arts.common.fragment.RefreshRecyclerFragment;
import com.melmemex.arts.common.ui.CornersGifView;
import com.melmemex.arts.common.ui.ToastUtils;
import com.melmemex.arts.common.utils.ImageLoader;
import com.melmemex.arts.common.utils.log.KLog;
import com.melmemex.arts.entity.ExchangeProductEntity;
import com.melmemex.arts.entity.ExperienceCourseEntity;
import com.melmemex.arts.entity.SysDictDataEntity;
import com.melmemex.arts.entity.XfgAppIndexEntity;
import com.melmemex.arts.instance.AccountManage;
import com.melmemex.arts.ui.benefit.BenefitFragment;
import com.melmemex.arts.ui.html.BrowserFragment;
import com.melmemex.arts.ui.invitation.InvitationFragment;
import com.melmemex.arts.ui.my.fangaobi.MyFanGaoBiFragment;
import com.melmemex.arts.ui.my.order.OrderFragment;
import com.melmemex.arts.ui.shop.adapter.ShopItemAdapter;
import com.melmemex.arts.ui.shop.adapter.ShopStickyHeaderTopAdapter;
import com.melmemex.arts.ui.shop.course.ShowCourseFragment;
import com.melmemex.arts.ui.shop.courseinfo.ShowCourseInfoFragment;
import com.melmemex.arts.ui.shop.info.ShowProductInfoFragment;
import com.melmemex.arts.ui.shop.view.ShopHeaderView;
import com.melmemex.arts.ui.shop.view.ShopStickyHeaderView;
import com.melmemex.arts.ui.shop.view.ShopTitleTopView;
import com.melmemex.arts.utils.Utils;
import com.prisavia.qysjui.qysjbanner.QYSJBanner;
import com.prisavia.qysjui.viewsUtils.HiStatusBar;

import java.util.List;

/**
 * Implements the banner's Adapter and Event interfaces so the header banner can call back into
 * fillBannerItem and onItemClick below.
 */
public class ShopFragment extends RefreshRecyclerFragment<ShopItemAdapter> implements QYSJBanner.Adapter<CornersGifView, XfgAppIndexEntity>, QYSJBanner.Event<CornersGifView, XfgAppIndexEntity> {

    /**
     * No arguments are read from the Bundle, so it is passed empty.
     */
    public static void show(Context context) {
        ReflexFragmentActivity.show(context, ShopFragment.class, new Bundle());
    }

    private ShopHeaderView headerView;
    private ShopStickyHeaderView shopStickyHeaderView;
    /**
     * The dictValue of the selected category; it stays null until getMenu succeeds and is sent
     * with every product request.
     */
    private String exchangeType;
    /**
     * Price-range bounds sent as strings; both stay null until a price tag is clicked in onClick.
     */
    private String minFangaoGold;
    private String maxFangaoGold;

    @Override
    protected void initData() {
        // The product list waits for getMenu's callback, while the banner and course requests only
        // fill the header and can finish in any order.
        getMenu();
        setBannerData();
        getDataList();
        headerView.setYaoQingData(this, new ShopHeaderView.OnTaskItemListener() {
            @Override
            public void onClickItem(int type) {
                // Type 1 opens invitations and type 2 opens benefits; any other value does
                // nothing.
                if (type == 1) {
                    InvitationFragment.show(mActivity);
                } else if (type == 2) {
                    BenefitFragment.show(mActivity);
                }
            }
        });
    }

    @Override
    protected ShopItemAdapter getAdapter() {
        return new ShopItemAdapter(this);
    }

    @Override
    protected void initView() {
        // initData and every network callback dereference these two views, so they must already be
        // assigned when those run.
        headerView = new ShopHeaderView(mActivity);
        shopStickyHeaderView = new ShopStickyHeaderView(mActivity);
        HiStatusBar hiStatusBar = new HiStatusBar(mActivity);
        hiStatusBar.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.main_yl));
        getStickyHeaderLL().setOrientation(LinearLayout.VERTICAL);

        ShopTitleTopView shopTitleTopView = new ShopTitleTopView(mActivity);
        shopTitleTopView.setOnClickListener(this);
        shopTitleTopView.setTitleText("兑换专区");

        // The sticky container stacks a status-bar spacer, the title bar and the second tab row;
        // it starts hidden and only the scroll listener below changes that.
        getStickyHeaderLL().addView(hiStatusBar);
        getStickyHeaderLL().addView(shopTitleTopView);
        getStickyHeaderLL().addView(shopStickyHeaderView);
        getStickyHeaderLL().setVisibility(View.GONE);

        // Clicks from the header, the sticky tabs and the title bar all arrive in onClick, where
        // the view id decides the action.
        headerView.setOnClickListener(this);
        shopStickyHeaderView.setOnClickListener(this);
        // As an adapter header, this view scrolls with the grid rather than staying fixed.
        mAdapter.setHeaderView(headerView);

        // Both tab rows share this one listener, so a tap in either row goes to updateMenu.
        stickyListener = new StickyListener();
        // Position 0 makes the first category the one selected when getMenu's data arrives.
        menuPosition = 0;
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Nothing changes while Utils.getLocalVisibleRect returns true for the header's
                // sticky view; when it returns false, scrolling with dy < 0 hides the sticky bar,
                // dy > 0 shows it, and dy == 0 leaves it as it is.
                if (!Utils.getLocalVisibleRect(mActivity,
                        headerView.getStickyViewV(), recyclerView.computeVerticalScrollOffset()) && dy < 0) {
                    getStickyHeaderLL().setVisibility(View.GONE);
                } else if (!Utils.getLocalVisibleRect(mActivity,
                        headerView.getStickyViewV(), recyclerView.computeVerticalScrollOffset()) && dy > 0) {
                    getStickyHeaderLL().setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        return new GridLayoutManager(mActivity, 2);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected boolean isNavigationBar() {
        return false;
    }

    @Override
    protected boolean isStickyHeaderLL() {
        return true;
    }

    @Override
    public void onClick(View v) {
        // Price tags keep the current exchangeType and reload from page 1, so price range and
        // category combine; for example tag2 requests 8001 to 16000 within the selected category.
        switch (v.getId()) {
            case R.id.moreCourseTV:
                ShowCourseFragment.show(mActivity);
                break;
            case R.id.tag1TV:
                minFangaoGold = "1";
                maxFangaoGold = "8000";
                onRequestData(true);
                break;
            case R.id.tag2TV:
                minFangaoGold = "8001";
                maxFangaoGold = "16000";
                onRequestData(true);
                break;
            case R.id.tag3TV:
                minFangaoGold = "16001";
                maxFangaoGold = "24000";
                onRequestData(true);
                break;
            case R.id.tag4TV:
                minFangaoGold = "24001";
                maxFangaoGold = "30000";
                onRequestData(true);
                break;
            case R.id.tag5TV:
                minFangaoGold = "30000";
                // Leaving the upper bound null makes this tag's range open-ended above its
                // minimum.
                maxFangaoGold = null;
                onRequestData(true);
                break;
            case R.id.fgbTV:
                MyFanGaoBiFragment.show(mActivity);
                break;
            case R.id.guizeTV:
                // Only a relative page path is passed; turning it into a full address is left to
                // BrowserFragment.
                BrowserFragment.show(mActivity, "规则", "message.html?id=mall_rules&type=8");
                break;
            case R.id.orderTV:
                OrderFragment.show(mActivity);
                break;
            case R.id.goBackIV:
                finish();
                break;
        }
    }

    @Override
    protected void onRequestData(boolean isRefresh) {
        // A refresh restarts at page 1; load-more reuses pageToken, which handlerData already
        // moved to the next page.
        if (isRefresh) {
            pageToken = 1;
        }
        // Both the success and the error callback hide this dialog, so it closes whatever the
        // outcome.
        showWaitDialog();
        OkGo.<MyResponse<ExchangeProductEntity>>get("https://www.artshop.example/api/course/app/exchangeProduct/list")
                .params("pageNum", pageToken)
                .params("pageSize", pageSize)
                .params("appUserId", AccountManage.getInstance().getUserInfo().getId().longValue())
                .params("exchangeType", exchangeType)
                .params("minFangaoGold", minFangaoGold)
                .params("maxFangaoGold", maxFangaoGold)
                .execute(new JsonCallback<MyResponse<ExchangeProductEntity>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<ExchangeProductEntity>> response) {
                        super.onSuccess(response);
                        hideWaitDialog();
                        // Only code 200 counts as success; any other code shows the server message
                        // and passes isRefresh to endLoading.
                        if (response.body().getCode() == 200) {
                            handlerData(isRefresh, response.body());
                        } else {
                            ToastUtils.showShort(response.body().getMsg());
                            endLoading(isRefresh);
                        }
                    }

                    @Override
                    public void onError(Response<MyResponse<ExchangeProductEntity>> response) {
                        super.onError(response);
                        hideWaitDialog();
                        // Prefixing with an empty string turns a null exception message into text
                        // before it is shown.
                        ToastUtils.showShort("" + response.getException().getMessage());
                        endLoading(isRefresh);
                    }

                    @Override
                    public String getFormat() {
                        return "yyyy-MM-dd HH:mm:ss";
                    }
                });
    }

    private void getMenu() {
        OkGo.<MyResponse<List<SysDictDataEntity>>>get("https://www.artshop.example/api/system/dict/data/type/exchange_product_type")
                .execute(new JsonCallback<MyResponse<List<SysDictDataEntity>>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<List<SysDictDataEntity>>> response) {
                        super.onSuccess(response);
                        // The first entry of the list is reached by index menuPosition, so an
                        // empty category list throws here before any products are requested.
                        response.body().getData().get(menuPosition).setActivity(true);
                        exchangeType = response.body().getData().get(menuPosition).getDictValue();
                        headerView.getStickyHeaderView().setListener(stickyListener);
                        shopStickyHeaderView.setListener(stickyListener);
                        headerView.getStickyHeaderView().setData(response.body().getData());
                        shopStickyHeaderView.setData(response.body().getData());
                        // This is the first product load, made only after exchangeType and both
                        // tab rows are set.
                        onRequestData(true);
                    }

                    @Override
                    public void onError(Response<MyResponse<List<SysDictDataEntity>>> response) {
                        super.onError(response);
                        ToastUtils.showShort("" + response.getException().getMessage());
                    }
                });
    }

    /**
     * pageToken grows after every successful page, e.g. a refresh sets 1 and success makes it 2;
     * the next load-more requests page 2 and leaves 3.
     */
    private void handlerData(boolean isRefresh, MyResponse<ExchangeProductEntity> datas) {
        pageToken++;
        if (isRefresh) {
            // The empty-state view depends only on a refresh result, so an empty load-more page
            // never shows it.
            setNoDataBSVShow(datas.getRows().size() == 0);
            ((ShopItemAdapter) mAdapter).setNewInstance(datas.getRows());
            endRefreshing();
        } else {
            ((ShopItemAdapter) mAdapter).addData(datas.getRows());
            mAdapter.getLoadMoreModule().loadMoreComplete();
        }
        // A page shorter than pageSize marks the end; with a pageSize of 10, a page of 7 rows
        // calls loadMoreEnd while a full page of 10 keeps load-more enabled.
        if (datas.getRows().size() == 0 || datas.getRows().size() < pageSize) {
            mAdapter.getLoadMoreModule().loadMoreEnd();
        } else {
            mAdapter.getLoadMoreModule().setEnableLoadMore(true);
        }
    }

    /**
     * Index of the selected category, used for both tab rows.
     */
    private int menuPosition;

    /**
     * Forwards a tab tap to updateMenu by position; the adapter and entity it receives are
     * ignored.
     */
    private class StickyListener implements ShopStickyHeaderView.OnItemListener {
        @Override
        public void onItemClick(ShopStickyHeaderTopAdapter shopStickyHeaderTopAdapter, SysDictDataEntity data, int position) {
            updateMenu(position);
        }
    }

    private StickyListener stickyListener;

    /**
     * position must be a valid index in both tab lists, since each list is read at menuPosition
     * without a bounds check.
     */
    private void updateMenu(int position) {
        menuPosition = position;
        // Clearing every flag first leaves exactly one active tab in the header copy.
        for (int i = 0; i < headerView.getStickyHeaderView().getStickyHeaderTopAdapter().getData().size(); i++) {
            headerView.getStickyHeaderView().getStickyHeaderTopAdapter()
                    .getData().get(i).setActivity(false);
        }
        headerView.getStickyHeaderView().getStickyHeaderTopAdapter()
                .getData().get(menuPosition).setActivity(true);

        // The same clear-then-set runs on the sticky copy so both rows show the same selection.
        for (int i = 0; i < shopStickyHeaderView.getStickyHeaderTopAdapter().getData().size(); i++) {
            shopStickyHeaderView.getStickyHeaderTopAdapter()
                    .getData().get(i).setActivity(false);
        }

        shopStickyHeaderView.getStickyHeaderTopAdapter()
                .getData().get(menuPosition).setActivity(true);

        // Both adapters are refreshed because their flags were changed directly in their data
        // lists.
        headerView.getStickyHeaderView().getStickyHeaderTopAdapter().notifyDataSetChanged();
        shopStickyHeaderView.getStickyHeaderTopAdapter().notifyDataSetChanged();
        // The category value is read from the sticky copy; both copies were filled from the same
        // getMenu response, so the index gives the same entry.
        exchangeType = shopStickyHeaderView.getStickyHeaderTopAdapter().getData().get(menuPosition).getDictValue();
        onRequestData(true);
    }

    /**
     * Banner items are requested with locationType 10, and this fragment is passed twice, as item
     * filler and as click handler.
     */
    private void setBannerData() {
        OkGo.<MyResponse<List<XfgAppIndexEntity>>>get("https://www.artshop.example/api/system/app/appindex/list")
                .params("locationType", "10")
                .execute(new JsonCallback<MyResponse<List<XfgAppIndexEntity>>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<List<XfgAppIndexEntity>>> response) {
                        super.onSuccess(response);
                        headerView.setBannerData(response.body().getData(), ShopFragment.this, ShopFragment.this);
                    }

                    @Override
                    public void onError(Response<MyResponse<List<XfgAppIndexEntity>>> response) {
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
     * Fetches page 1 with two items and status 1 for the header's experience-course section; a tap
     * on one opens its detail page by id.
     */
    private void getDataList() {
        OkGo.<MyResponse<ExperienceCourseEntity>>get("https://www.artshop.example/api/course/app/experienceCourse/list")
                .params("pageNum", 1)
                .params("pageSize", 2)
                .params("status", 1)
                .execute(new JsonCallback<MyResponse<ExperienceCourseEntity>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<ExperienceCourseEntity>> response) {
                        super.onSuccess(response);
                        if (response.body().getCode() == 200) {
                            headerView.setTiYanData(response.body().getRows(),
                                    ShopFragment.this, new ShopHeaderView.OnDataItemListener() {
                                        @Override
                                        public void onClickItem(ExperienceCourseEntity datas) {
                                            // The id is turned into a String by concatenating it
                                            // with an empty string.
                                            ShowCourseInfoFragment.show(mActivity, "" + datas.getId());
                                        }
                                    });
                        } else {
                            ToastUtils.showShort(response.body().getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<MyResponse<ExperienceCourseEntity>> response) {
                        super.onError(response);
                        ToastUtils.showShort("" + response.getException().getMessage());
                    }

                    @Override
                    public String getFormat() {
                        return "yyyy-MM-dd HH:mm:ss";
                    }
                });
    }

    @Override
    public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
        // The switch has only a default branch, so any child view in a grid item opens the product
        // detail for that row.
        switch (view.getId()) {
            default:
                ShowProductInfoFragment.show(mActivity, "" + mAdapter.getData().get(position).getId());
                break;
        }
    }

    @Override
    public void fillBannerItem(QYSJBanner qysjBanner, CornersGifView itemView, XfgAppIndexEntity model, int position) {
        // File type 1 loads a still image and 3 loads a GIF; type 2 and any other value leave the
        // item view without an image.
        if (model.getFileType().equals("1")) {
            ImageLoader.loadImage(getImageLoader(), null, itemView, model.getImg());
        } else if (model.getFileType().equals("2")) {

        } else if (model.getFileType().equals("3")) {
            ImageLoader.loadImageASGif(getImageLoader(), null, itemView, model.getImg());
        }
    }

    @Override
    public void onItemClick(QYSJBanner qysjBanner, CornersGifView itemView, XfgAppIndexEntity model, int position) {
        KLog.e(model.getId());
        // Where a banner tap leads is decided by Utils.xfgIndexTypeTZ from the clicked model.
        Utils.xfgIndexTypeTZ(mActivity, model);

    }
}
