/*
 * Builds a screen with a paged, refreshable list of news reports. Above the list sits a header
 * with a banner and tile images. initData starts eight independent requests: one image for each of
 * six course ids, the banner list, and the first news page. Each callback writes only to its own
 * part of the header or list, so the responses can arrive in any order. A tile click opens
 * PinPaiFragment with the same id that was used to fetch that tile's image. News paging keeps its
 * state in pageToken, which onRequestData reads and resets and handlerData advances. The fragment
 * also serves as the banner's adapter and click handler.
 */
package com.melmemex.arts.ui.jiamengxiao;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.melmemex.arts.R;
import com.melmemex.arts.callback.JsonCallback;
import com.melmemex.arts.callback.model.MyResponse;
import com.melmemex.arts.common.ReflexFragmentActivity;
import com.melmemex.arts.common.fragment.RefreshRecyclerFragment;
import com.melmemex.arts.common.ui.ToastUtils;
import com.melmemex.arts.common.utils.ImageLoader;
import com.melmemex.arts.common.utils.log.KLog;
import com.melmemex.arts.entity.XfgAppIndexEntity;
import com.melmemex.arts.entity.XfgCourseEntity;
import com.melmemex.arts.entity.XfgNewsReportEntity;
import com.melmemex.arts.instance.AccountManage;
import com.melmemex.arts.ui.jiamengxiao.adapter.JiaMengXiaoNewsAdapter;
import com.melmemex.arts.ui.jiamengxiao.pinpai.PinPaiFragment;
import com.melmemex.arts.ui.jiamengxiao.view.JiaMengXiaoHeader;
import com.melmemex.arts.ui.rule.RuleFragment;
import com.melmemex.arts.ui.youeryuan.ziyuanku.ZiYuanKuFragment;
import com.melmemex.arts.utils.CornerTransform;
import com.melmemex.arts.utils.ImageUtils;
import com.melmemex.arts.utils.Utils;
import com.prisavia.qysjui.qysjbanner.QYSJBanner;

import java.util.List;

public class JiaMengXiaoFragment extends RefreshRecyclerFragment<JiaMengXiaoNewsAdapter> implements QYSJBanner.Adapter<ImageView, XfgAppIndexEntity>, QYSJBanner.Event<ImageView, XfgAppIndexEntity> {

    /**
     * Created in initView. Every request callback writes into its views, so it must exist before
     * any response is handled.
     */
    private JiaMengXiaoHeader jiaMengXiaoHeader;

    /**
     * Opens this fragment through ReflexFragmentActivity with an empty Bundle, so the screen takes
     * no arguments.
     */
    public static void show(Context context) {
        Bundle bundle = new Bundle();
        ReflexFragmentActivity.show(context, JiaMengXiaoFragment.class, bundle);
    }

    @Override
    protected void initData() {
        // Each call only starts an asynchronous request. The order of these lines does not fix the
        // order in which tiles, banner or news arrive.
        getPinpaixitongRIV();
        getZhaoshengRIV();
        getYunyingRIV();
        getJiaoxueRIV();
        getHuanjingRIV();
        getHuodongRIV();
        getBannerData();
        // Passing true resets paging to page 1 before the first news request.
        onRequestData(true);
    }

    @Override
    protected JiaMengXiaoNewsAdapter getAdapter() {
        return new JiaMengXiaoNewsAdapter(this);
    }

    @Override
    protected void initView() {
        canBack();
        setTitle("加盟校服务");
        // This fragment is set as the header's click listener. onClick below tells the tiles apart
        // by view id.
        jiaMengXiaoHeader = new JiaMengXiaoHeader(mActivity);
        jiaMengXiaoHeader.setOnClickListener(this);
        // As the adapter's header view, the banner and tiles scroll with the list and sit above
        // the first news row.
        mAdapter.setHeaderView(jiaMengXiaoHeader);
    }


    /**
     * Each tile case passes the course id its image was fetched with, so the pinpaixitongRIV case
     * passes 58 just as getPinpaixitongRIV requests course 58. That case alone passes no title.
     * zykRIV opens ZiYuanKuFragment instead. Any other id falls through the switch and does
     * nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pinpaixitongRIV:
                PinPaiFragment.show(mActivity, "58");
                break;
            case R.id.zhaoshengRIV:
                PinPaiFragment.show(mActivity, "53", "招生");
                break;
            case R.id.yunyingRIV:
                PinPaiFragment.show(mActivity, "54", "运营");
                break;
            case R.id.jiaoxueRIV:
                PinPaiFragment.show(mActivity, "55", "教学");
                break;
            case R.id.huanjingRIV:
                PinPaiFragment.show(mActivity, "56", "环境");
                break;
            case R.id.huodongRIV:
                PinPaiFragment.show(mActivity, "57", "活动");
                break;
            case R.id.zykRIV:
                ZiYuanKuFragment.show(mActivity, 2);
                break;
        }
    }

    @Override
    protected void onRequestData(final boolean isRefresh) {
        if (isRefresh) {
            pageToken = 1;
        }
        // The wait dialog opened here is closed in both onSuccess and onError, so it never
        // outlives the request.
        showWaitDialog();
        OkGo.<MyResponse<XfgNewsReportEntity>>get("https://www.app-backend.example/api/course/app/xfg/newsReport/list")
                .params("pageNum", pageToken)
                .params("pageSize", pageSize)
                .params("newsCategory", 2)
                .params("newsType", 1)
                .params("status", 1)
                .execute(new JsonCallback<MyResponse<XfgNewsReportEntity>>() {

                    // Returns the date-time pattern that JsonCallback asks for. Every callback in
                    // this class returns the same pattern.
                    @Override
                    public String getFormat() {
                        return "yyyy-MM-dd HH:mm:ss";
                    }

                    @Override
                    public void onSuccess(Response<MyResponse<XfgNewsReportEntity>> response) {
                        // A body code of 200 counts as success. Any other code leaves the list and
                        // pageToken unchanged and only shows the server's message.
                        super.onSuccess(response);
                        hideWaitDialog();
                        // A reply that arrives but carries a code other than 200 shows its
                        // message and ends the refresh or load-more. The list and the page number
                        // stay as they were.
                        if (response.body().getCode() == 200) {
                            handlerData(isRefresh, response.body());
                        } else {
                            ToastUtils.showShort(response.body().getMsg());
                            endLoading(isRefresh);
                        }
                    }

                    @Override
                    public void onError(Response<MyResponse<XfgNewsReportEntity>> response) {
                        super.onError(response);
                        hideWaitDialog();
                        endLoading(isRefresh);
                        ToastUtils.showShort(response.getException().getMessage() + "");
                    }
                });
    }

    /**
     * pageToken only moves forward here, after a reply with code 200. A failed page is therefore
     * asked for again with the same number. A refresh replaces all rows and shows the no-data view
     * when the page is empty. A load-more appends the rows and closes the pending load.
     */
    private void handlerData(boolean isRefresh, MyResponse<XfgNewsReportEntity> response) {
        pageToken++;
        if (isRefresh) {
            setNoDataBSVShow(response.getRows().size() == 0);
            mAdapter.setNewInstance(response.getRows());
            endRefreshing();
        } else {
            mAdapter.addData(response.getRows());
            mAdapter.getLoadMoreModule().loadMoreComplete();
        }
        // A page shorter than pageSize is treated as the last one. With a pageSize of 10, a page
        // of 7 rows ends loading for good, while a page of 10 rows allows one more load-more. A
        // size of 0 is also less than any positive pageSize.
        if (response.getRows().size() == 0 || response.getRows().size() < pageSize) {
            mAdapter.getLoadMoreModule().loadMoreEnd();
        } else {
            mAdapter.getLoadMoreModule().setEnableLoadMore(true);
        }
    }

    /**
     * Fetched once from initData. Nothing here refreshes the banner on a later pull-to-refresh.
     */
    private void getBannerData() {
        OkGo.<MyResponse<List<XfgAppIndexEntity>>>get("https://www.app-backend.example/api/system/app/appindex/list")
                .params("locationType", "13")
                .execute(new JsonCallback<MyResponse<List<XfgAppIndexEntity>>>() {
                    @Override
                    public String getFormat() {
                        return "yyyy-MM-dd HH:mm:ss";
                    }

                    @Override
                    public void onSuccess(Response<MyResponse<List<XfgAppIndexEntity>>> response) {
                        super.onSuccess(response);
                        if (response.body().getCode() != 200) {
                            ToastUtils.showShort(response.body().getMsg());
                            return;
                        }
                        // The banner is wired to this fragment for events and item filling before
                        // its data is set, and its dots are hidden.
                        jiaMengXiaoHeader.getBanner().setmEvent(JiaMengXiaoFragment.this);
                        jiaMengXiaoHeader.getBanner().setMAdapter(JiaMengXiaoFragment.this);
                        jiaMengXiaoHeader.getBanner().setDotViewShow(false);
                        jiaMengXiaoHeader.getBanner().setData(response.body().getData());
                        // With zero items or one item there is nothing to rotate, so auto-play is
                        // stopped.
                        if (response.body().getData().size() <= 1) {
                            jiaMengXiaoHeader.getBanner().stopAutoPlay();
                        }
                    }

                    @Override
                    public void onError(Response<MyResponse<List<XfgAppIndexEntity>>> response) {
                        super.onError(response);
                        ToastUtils.showShort(response.getException().getMessage() + "");
                    }
                });
    }

    @Override
    public void fillBannerItem(QYSJBanner banner, ImageView itemView, XfgAppIndexEntity model, int position) {
        CornerTransform transform = new CornerTransform(itemView.getContext(), ImageUtils.dip2px(itemView.getContext(), 20));
        transform.setExceptCorner(false, false, false, false);
        if (model.getFileType().equals("1")) {
            ImageLoader.loadImage(getImageLoader(), transform, itemView, model.getImg());
        } else if (model.getFileType().equals("2")) {
        } else if (model.getFileType().equals("3")) {
            ImageLoader.loadImageASGif(getImageLoader(), transform, itemView, model.getImg());
        }
    }

    @Override
    public void onItemClick(QYSJBanner banner, ImageView itemView, XfgAppIndexEntity model, int position) {
        KLog.e(model.getId());
        Utils.xfgIndexTypeTZ(mActivity, model);
    }

    /**
     * Fetches course 53 for the signed-in user and loads its img into zhaoshengRIV. Clicking that
     * tile opens PinPaiFragment with the same id. The next five methods follow the same pattern
     * with other ids and tiles.
     */
    private void getZhaoshengRIV() {
        OkGo.<MyResponse<XfgCourseEntity>>get("https://www.app-backend.example/api/system/app/xfg/course/53")
                .params("appUserId", AccountManage.getInstance().getUserInfo().getId())
                .execute(new JsonCallback<MyResponse<XfgCourseEntity>>() {
                    @Override
                    public String getFormat() {
                        return "yyyy-MM-dd HH:mm:ss";
                    }

                    @Override
                    public void onSuccess(Response<MyResponse<XfgCourseEntity>> response) {
                        super.onSuccess(response);
                        if (response.body().getCode() == 200) {
                            // This assumes getData() is present whenever the code is 200. Any
                            // other code only shows the message and leaves the tile empty.
                            ImageLoader.loadImage(getImageLoader(), jiaMengXiaoHeader.zhaoshengRIV, response.body().getData().getImg());
                        } else {
                            ToastUtils.showShort(response.body().getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<MyResponse<XfgCourseEntity>> response) {
                        super.onError(response);
                        ToastUtils.showShort(response.getException().getMessage() + "");
                    }
                });
    }


    /**
     * Same request pattern for course 54. The result fills yunyingRIV, which opens PinPaiFragment
     * with 54.
     */
    private void getYunyingRIV() {
        OkGo.<MyResponse<XfgCourseEntity>>get("https://www.app-backend.example/api/system/app/xfg/course/54")
                .params("appUserId", AccountManage.getInstance().getUserInfo().getId())
                .execute(new JsonCallback<MyResponse<XfgCourseEntity>>() {
                    @Override
                    public String getFormat() {
                        return "yyyy-MM-dd HH:mm:ss";
                    }

                    @Override
                    public void onSuccess(Response<MyResponse<XfgCourseEntity>> response) {
                        super.onSuccess(response);
                        if (response.body().getCode() == 200) {
                            ImageLoader.loadImage(getImageLoader(), jiaMengXiaoHeader.yunyingRIV, response.body().getData().getImg());
                        } else {
                            ToastUtils.showShort(response.body().getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<MyResponse<XfgCourseEntity>> response) {
                        super.onError(response);
                        ToastUtils.showShort(response.getException().getMessage() + "");
                    }
                });
    }

    /**
     * Same request pattern for course 55. The result fills jiaoxueRIV, which opens PinPaiFragment
     * with 55.
     */
    private void getJiaoxueRIV() {
        OkGo.<MyResponse<XfgCourseEntity>>get("https://www.app-backend.example/api/system/app/xfg/course/55")
                .params("appUserId", AccountManage.getInstance().getUserInfo().getId())
                .execute(new JsonCallback<MyResponse<XfgCourseEntity>>() {
                    @Override
                    public String getFormat() {
                        return "yyyy-MM-dd HH:mm:ss";
                    }

                    @Override
                    public void onSuccess(Response<MyResponse<XfgCourseEntity>> response) {
                        super.onSuccess(response);
                        if (response.body().getCode() == 200) {
                            ImageLoader.loadImage(getImageLoader(), jiaMengXiaoHeader.jiaoxueRIV, response.body().getData().getImg());
                        } else {
                            ToastUtils.showShort(response.body().getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<MyResponse<XfgCourseEntity>> response) {
                        super.onError(response);
                        ToastUtils.showShort(response.getException().getMessage() + "");
                    }
                });
    }

    /**
     * Same request pattern for course 56. The result fills huanjingRIV, which opens PinPaiFragment
     * with 56.
     */
    private void getHuanjingRIV() {
        OkGo.<MyResponse<XfgCourseEntity>>get("https://www.app-backend.example/api/system/app/xfg/course/56")
                .params("appUserId", AccountManage.getInstance().getUserInfo().getId())
                .execute(new JsonCallback<MyResponse<XfgCourseEntity>>() {
                    @Override
                    public String getFormat() {
                        return "yyyy-MM-dd HH:mm:ss";
                    }

                    @Override
                    public void onSuccess(Response<MyResponse<XfgCourseEntity>> response) {
                        super.onSuccess(response);
                        if (response.body().getCode() == 200) {
                            ImageLoader.loadImage(getImageLoader(), jiaMengXiaoHeader.huanjingRIV, response.body().getData().getImg());
                        } else {
                            ToastUtils.showShort(response.body().getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<MyResponse<XfgCourseEntity>> response) {
                        super.onError(response);
                        ToastUtils.showShort(response.getException().getMessage() + "");
                    }
                });
    }

    /**
     * Same request pattern for course 57. The result fills huodongRIV, which opens PinPaiFragment
     * with 57.
     */
    private void getHuodongRIV() {
        OkGo.<MyResponse<XfgCourseEntity>>get("https://www.app-backend.example/api/system/app/xfg/course/57")
                .params("appUserId", AccountManage.getInstance().getUserInfo().getId())
                .execute(new JsonCallback<MyResponse<XfgCourseEntity>>() {
                    @Override
                    public String getFormat() {
                        return "yyyy-MM-dd HH:mm:ss";
                    }

                    @Override
                    public void onSuccess(Response<MyResponse<XfgCourseEntity>> response) {
                        super.onSuccess(response);
                        if (response.body().getCode() == 200) {
                            ImageLoader.loadImage(getImageLoader(), jiaMengXiaoHeader.huodongRIV, response.body().getData().getImg());
                        } else {
                            ToastUtils.showShort(response.body().getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<MyResponse<XfgCourseEntity>> response) {
                        super.onError(response);
                        ToastUtils.showShort(response.getException().getMessage() + "");
                    }
                });
    }

    /**
     * Same request pattern for course 58. The result fills pinpaixitongRIV, which opens
     * PinPaiFragment with 58 and no title.
     */
    private void getPinpaixitongRIV() {
        OkGo.<MyResponse<XfgCourseEntity>>get("https://www.app-backend.example/api/system/app/xfg/course/58")
                .params("appUserId", AccountManage.getInstance().getUserInfo().getId())
                .execute(new JsonCallback<MyResponse<XfgCourseEntity>>() {
                    @Override
                    public String getFormat() {
                        return "yyyy-MM-dd HH:mm:ss";
                    }

                    @Override
                    public void onSuccess(Response<MyResponse<XfgCourseEntity>> response) {
                        super.onSuccess(response);
                        if (response.body().getCode() == 200) {
                            ImageLoader.loadImage(getImageLoader(), jiaMengXiaoHeader.pinpaixitongRIV, response.body().getData().getImg());
                        } else {
                            ToastUtils.showShort(response.body().getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<MyResponse<XfgCourseEntity>> response) {
                        super.onError(response);
                        ToastUtils.showShort(response.getException().getMessage() + "");
                    }
                });
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        RuleFragment.show(mActivity, mAdapter.getData().get(position).getNewsDesc(), mAdapter.getData().get(position).getNewsTitle());
    }
}
