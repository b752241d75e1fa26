/*
 * Shows the courses of one category as a paged list under a header that holds the category's works
 * and one hot course. show() packs the category and an optional type into a Bundle. onBundler
 * reads them back, initView builds the title and header, and initData starts the requests.
 * onRequestData and handlerData share pageToken: a refresh resets it to 1 and each successful page
 * advances it by one. With type 1 the header is only told the type, and neither the works list nor
 * the hot course is fetched. initView must run before initData, because the type-1 branch and
 * every response handler write into header.
 */
package com.melmemex.arts.ui.wanzhuanyishu.category;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.melmemex.arts.callback.JsonCallback;
import com.melmemex.arts.callback.model.MyResponse;
import com.melmemex.arts.common.ReflexFragmentActivity;
import com.melmemex.arts.common.fragment.RefreshRecyclerFragment;
import com.melmemex.arts.common.ui.ToastUtils;
import com.melmemex.arts.common.utils.log.KLog;
import com.melmemex.arts.entity.XfgCourseCategoryEntity;
import com.melmemex.arts.entity.XfgCourseEntity;
import com.melmemex.arts.entity.XfgUcContentEntity;
import com.melmemex.arts.instance.AccountManage;
import com.melmemex.arts.ui.main.adapter.CoursePackAdapter;
import com.melmemex.arts.ui.my.studybaogao.info.MyStudyBaoGaoInfoFragment;
import com.melmemex.arts.ui.wanzhuanyishu.pageInfo.PageInfoFragment;
import com.melmemex.arts.ui.wanzhuanyishu.views.ViewWanZhuanYiShuCategoryHeader;

import java.util.ArrayList;
import java.util.List;

public class CategoryFragment extends RefreshRecyclerFragment<CoursePackAdapter> {
    private XfgCourseCategoryEntity courseCategoryEntity;
    /**
     * Holds at most one hot course: getHotData clears it before adding the first returned row, and
     * the header's click handler reads index 0.
     */
    private List<XfgCourseEntity> coursePackEntities;

    private ViewWanZhuanYiShuCategoryHeader header;
    /**
     * Read from "isBar" with a default of true; neither show() overload puts that key, so pages
     * opened through them get the back button, the title and the navigation bar.
     */
    private boolean isBar;
    /**
     * Stays 0 unless the caller passed a type; 0 also fetches the hot course, while 1 skips both
     * header requests.
     */
    private int type;

    /**
     * Leaves type out of the Bundle, so onBundler falls back to 0.
     */
    public static void show(final Context context, XfgCourseCategoryEntity category) {
        final Bundle bundle = new Bundle();
        bundle.putSerializable("courseCategoryEntity", category);
        ReflexFragmentActivity.show(context, CategoryFragment.class, bundle);
    }

    public static void show(final Context context, XfgCourseCategoryEntity category, int type) {
        final Bundle bundle = new Bundle();
        bundle.putSerializable("courseCategoryEntity", category);
        bundle.putInt("type", type);
        ReflexFragmentActivity.show(context, CategoryFragment.class, bundle);
    }

    @Override
    protected void initData() {
        // Created before any request so the hot-course callback always has a list to clear.
        coursePackEntities = new ArrayList<>();
        onRequestData(true);
        getUccContentList();
        if(type == 0){
            getHotData();
        }
    }

    //获取作品列表
    private void getUccContentList() {
        // Type 1 only passes the type to the header; no works request is made.
        if (type == 1){
            header.setType(type);
        }else {
            // Asks for the first ten works of this category that are flagged for the home page;
            // the page number is fixed, so paging the main list never changes the header's works.
            OkGo.<MyResponse<XfgUcContentEntity>>get("https://www.app.example/api/system/app/ucContent/getList")
                    .params("pageNum", 1)
                    .params("pageSize", 10)
                    .params("courseCategoryId", courseCategoryEntity.getId())
                    .params("appIndexShow","1")
                    .execute(new JsonCallback<MyResponse<XfgUcContentEntity>>(){
                        // Supplies the date-time pattern JsonCallback asks for; all three requests
                        // here return the same pattern.
                        @Override
                        public String getFormat() {
                            return "yyyy-MM-dd HH:mm:ss";
                        }

                        @Override
                        public void onSuccess(Response<MyResponse<XfgUcContentEntity>> response) {
                            super.onSuccess(response);
                            // Any code other than 200 shows the server message in a toast and
                            // leaves the header untouched.
                            if (response.body().getCode() == 200){
                                List<XfgUcContentEntity> rows = response.body().getRows();
                                header.setZuoPinRecyclerData(rows, new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                                        // Opens the tapped work from this response's rows, passing
                                        // its id as a string.
                                        MyStudyBaoGaoInfoFragment.show(mActivity,rows.get(position).getId()+"",true);
                                    }
                                }, new ViewWanZhuanYiShuCategoryHeader.UpdateRefreshEnabled() {
                                    @Override
                                    public void setRefreshEnabled(boolean enable) {
                                        CategoryFragment.this.setRefreshEnabled(enable);
                                    }
                                });
                            }else {
                                ToastUtils.showShort(response.body().getMsg());
                            }
                        }

                        @Override
                        public void onError(Response<MyResponse<XfgUcContentEntity>> response) {
                            super.onError(response);
                            // Appending "" turns a null exception message into the text "null"
                            // instead of passing null to the toast.
                            ToastUtils.showShort(response.getException().getMessage()+"");
                        }
                    });

        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        super.onItemChildClick(adapter, view, position);
        KLog.d(position);
        // Looks up the course at the listener's position in the adapter's data and opens its page.
        PageInfoFragment.show(mActivity, mAdapter.getData().get(position));
    }

    @Override
    protected void onBundler(Bundle bundle) {
        // Any exception is printed and swallowed, and fields not yet assigned keep their field
        // defaults (null category, isBar false, type 0). That false differs from the true that
        // getBoolean would return for a missing key.
        try {
            courseCategoryEntity = (XfgCourseCategoryEntity) bundle.getSerializable("courseCategoryEntity");
            isBar = bundle.getBoolean("isBar", true);
            type = bundle.getInt("type",0);
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }

    @Override
    protected CoursePackAdapter getAdapter() {
        return new CoursePackAdapter(this);
    }

    @Override
    protected void initView() {
        // Without the bar no back button or title is set.
        if (isBar) {
            canBack();
            setTitle(courseCategoryEntity.getName());
        }
        // Set as the adapter's header view, so it scrolls together with the course list.
        header = new ViewWanZhuanYiShuCategoryHeader(getContext(), mActivity, this);
        mAdapter.setHeaderView(header);
    }

    @Override
    protected boolean isNavigationBar() {
        return isBar;
    }

    //顶部热门课程数据
    private void getHotData() {
        // Requests hot courses (isHot 1) for this category and user; pageToken was just reset to 1
        // by onRequestData(true) in initData.
        OkGo.<MyResponse<XfgCourseEntity>>get("https://www.app.example/api/system/app/xfg/course/list")
                .params("pageNum", pageToken)
                .params("pageSize", pageSize)
                .params("courseType", 1)
                .params("isHot", 1)
                .params("userId", AccountManage.getInstance().getUserInfo().getId())
                .params("courseCategoryId",courseCategoryEntity.getId())
                .execute(new JsonCallback<MyResponse<XfgCourseEntity>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<XfgCourseEntity>> response) {
                        super.onSuccess(response);
                        // Hides the wait dialog that onRequestData showed; whichever of the two
                        // responses arrives first closes it.
                        hideWaitDialog();
                        if (response.body().getCode() == 200) {
                            // Null or empty rows leave both the header and coursePackEntities as
                            // they were.
                            if(response.body().getRows() != null && response.body().getRows().size() >0){
                                coursePackEntities.clear();
                                // Only the first hot course is kept, whatever the page size.
                                coursePackEntities.add(response.body().getRows().get(0));
                                header.setRecycleData(coursePackEntities, new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                                        // Opens entry 0 for any tapped position, since the list
                                        // holds a single course.
                                        PageInfoFragment.show(mActivity,coursePackEntities.get(0));
                                    }
                                });
                            }
                        } else {
                            ToastUtils.showShort(response.body().getMsg());
                        }
                    }

                    @Override
                    public String getFormat() {
                        return "yyyy-MM-dd HH:mm:ss";
                    }

                    @Override
                    public void onError(Response<MyResponse<XfgCourseEntity>> response) {
                        super.onError(response);
                        hideWaitDialog();
                        ToastUtils.showShort(response.getException().getMessage() + "");
                    }
                });
    }

    @Override
    protected void onRequestData(final boolean isRefresh) {
        // A refresh starts again from page 1; a load-more keeps the page number that handlerData
        // advanced to.
        if (isRefresh) {
            pageToken = 1;
        }
        showWaitDialog();
        OkGo.<MyResponse<XfgCourseEntity>>get("https://www.app.example/api/system/app/xfg/course/getIndexCourseList")
                .params("pageNum", pageToken)
                .params("pageSize", pageSize)
                .params("courseType", 1)
                .params("isHot", 0)
                .params("appShow", 1)
                .params("userId", AccountManage.getInstance().getUserInfo().getId())
                .params("courseCategoryId",courseCategoryEntity.getId())
                .execute(new JsonCallback<MyResponse<XfgCourseEntity>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<XfgCourseEntity>> response) {
                        super.onSuccess(response);
                        hideWaitDialog();
                        if (response.body().getCode() == 200) {
                            handlerData(isRefresh, response.body());
                        } else {
                            ToastUtils.showShort(response.body().getMsg());
                            // Passes isRefresh on so endLoading can close whichever of refresh or
                            // load-more started this request.
                            endLoading(isRefresh);
                        }
                    }

                    @Override
                    public String getFormat() {
                        return "yyyy-MM-dd HH:mm:ss";
                    }

                    @Override
                    public void onError(Response<MyResponse<XfgCourseEntity>> response) {
                        super.onError(response);
                        hideWaitDialog();
                        ToastUtils.showShort(response.getException().getMessage() + "");
                        endLoading(isRefresh);
                    }
                });
    }

    /**
     * Applies one successful page: advances pageToken, replaces the list on refresh or appends on
     * load-more, then decides whether more pages exist.
     */
    private void handlerData(boolean isRefresh, MyResponse<XfgCourseEntity> body) {
        // Advanced only on success, so a failed request leaves pageToken unchanged and the next
        // load-more asks for the same page again.
        pageToken++;
        if (isRefresh) {
            // An empty first page shows the no-data view; any rows hide it.
            setNoDataBSVShow(body.getRows().size() == 0);
            mAdapter.setNewInstance(body.getRows());
            endRefreshing();
        } else {
            mAdapter.addData(body.getRows());
            mAdapter.getLoadMoreModule().loadMoreComplete();
        }
        // A short page marks the end. With a page size of 10, a page of 7 rows calls loadMoreEnd,
        // while a full page of 10 turns load-more on for the next page, which uses the already
        // advanced pageToken.
        if (body.getRows().size() == 0 || body.getRows().size() < pageSize)
            mAdapter.getLoadMoreModule().loadMoreEnd();
        else
            mAdapter.getLoadMoreModule().setEnableLoadMore(true);
    }
}
