/*
 * Shows the signed-in user's courses as a paged list beneath a horizontal category menu header.
 * Startup first fetches the top-level categories (parentId 0), and only when they arrive does it
 * install the menu and issue the first list refresh, so the course list waits on the menu request.
 * Picking a menu entry stores its id in courseCategoryId and refreshes, and every course request
 * sends that id with the page number and page size. Tapping a course's child view opens one of two
 * detail screens, chosen by the course type.
 */
package com.melmemex.arts.ui.my.course;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.melmemex.arts.R;
import com.melmemex.arts.callback.JsonCallback;
import com.melmemex.arts.callback.model.MyResponse;
import com.melmemex.arts.common.ReflexFragmentActivity;
import com.melmemex.arts.common.fragment.RefreshRecyclerFragment;
import com.melmemex.arts.common.ui.ToastUtils;
import com.melmemex.arts.entity.XfgCourseCategoryEntity;
import com.melmemex.arts.entity.XfgCourseEntity;
import com.melmemex.arts.instance.AccountManage;
import com.melmemex.arts.ui.my.course.adapter.MyCourseAdapter;
import com.melmemex.arts.ui.my.course.adapter.MyCourseMenuAdapter;
import com.melmemex.arts.ui.my.course.views.ViewMyCourseHeader;
import com.melmemex.arts.ui.my.studybaogao.views.ViewMyStudyBaoGaoHeader;
import com.melmemex.arts.ui.wanzhuanyishu.gipage.GiPageFragment;
import com.melmemex.arts.ui.wanzhuanyishu.main.WanZhuanYiShuFragment;
import com.melmemex.arts.ui.zhibo.info.LoBoInfoFragment;
import com.prisavia.qysjui.utils.Utils;

import java.util.List;

public class MyCourseFragment extends RefreshRecyclerFragment<MyCourseAdapter> {

    /**
     * Opens this fragment inside ReflexFragmentActivity with an empty argument bundle.
     */
    public static void show(Context context) {
        Bundle bundle = new Bundle();
        ReflexFragmentActivity.show(context, MyCourseFragment.class, bundle);
    }

    private ViewMyCourseHeader header;

    @Override
    protected void initData() {
        // Only the menu is requested here; the first list request is issued from the menu's
        // success callback.
        getMenuData();
        // The empty-state image is clickable and leads the user to WanZhuanYiShuFragment.
        setImageNoDataBSVShow(R.mipmap.no_data3, new Utils.OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                WanZhuanYiShuFragment.show(mActivity);
            }
        });
    }

    @Override
    protected MyCourseAdapter getAdapter() {
        // The fragment is passed as the adapter's callback, which supplies the image loader used
        // for every row's cover.
        return new MyCourseAdapter(this);
    }

    @Override
    protected void initView() {
        canBack();
        setTitle("我的课程");
        header = new ViewMyCourseHeader(mActivity);
        // Adding the header to the adapter makes the category menu scroll together with the course
        // rows.
        mAdapter.setHeaderView(header);
    }

    /**
     * Category filter sent with each list request; null means no filter, and it is set by the menu
     * callbacks.
     */
    private String courseCategoryId;

    @Override
    protected void onRequestData(final boolean isRefresh) {
        // A refresh restarts at page 1; handlerData advances pageToken after each successful page.
        if (isRefresh) {
            pageToken = 1;
        }
        showWaitDialog();
        OkGo.<MyResponse<XfgCourseEntity>>get("https://www.course-service.example/api/system/app/xfg/userCourse/list")
                .params("pageNum", pageToken)
                .params("pageSize", pageSize)
                .params("userId", AccountManage.getInstance().getUserInfo().getId().longValue())
                .params("courseCategoryId", courseCategoryId)
                .execute(new JsonCallback<MyResponse<XfgCourseEntity>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<XfgCourseEntity>> response) {
                        super.onSuccess(response);
                        // Code 200 means success; any other code toasts the server message and
                        // stops the loading indicators. The wait dialog is hidden on both paths.
                        if (response.body().getCode() == 200) {
                            handlerData(isRefresh, response.body());
                        } else {
                            ToastUtils.showShort(response.body().getMsg());
                            endLoading(isRefresh);
                        }
                        hideWaitDialog();
                    }

                    @Override
                    public void onError(Response<MyResponse<XfgCourseEntity>> response) {
                        super.onError(response);
                        ToastUtils.showShort("" + response.getException().getMessage());
                        endLoading(isRefresh);
                        hideWaitDialog();
                    }

                    @Override
                    public String getFormat() {
                        // Supplies the date pattern that JsonCallback asks for when parsing this
                        // response.
                        return "yyyy-MM-dd HH:mm:ss";
                    }
                });
    }

    private void handlerData(boolean isRefresh, MyResponse<XfgCourseEntity> entity) {
        // Advancing first makes the next load-more ask for the following page: a refresh sets 1,
        // page 1 loads, and the counter becomes 2.
        pageToken++;
        if (isRefresh) {
            // On refresh an empty result shows the no-data view and replaces the rows; on
            // load-more the rows are appended instead.
            setNoDataBSVShow(entity.getRows().size() == 0);
            mAdapter.setNewInstance(entity.getRows());
            endRefreshing();
        } else {
            mAdapter.addData(entity.getRows());
            mAdapter.getLoadMoreModule().loadMoreComplete();
        }
        // A full page suggests more data: with pageSize 10, ten rows keep load-more enabled, while
        // seven or zero rows end it.
        if (entity.getRows().size() != 0 && entity.getRows().size() >= pageSize) {
            mAdapter.getLoadMoreModule().setEnableLoadMore(true);
        } else {
            mAdapter.getLoadMoreModule().loadMoreEnd();
        }
    }

    private void getMenuData() {
        OkGo.<MyResponse<List<XfgCourseCategoryEntity>>>get("https://www.course-service.example/api/system/app/category/courseCategoryList")
                .params("parentId", 0)
                .execute(new JsonCallback<MyResponse<List<XfgCourseCategoryEntity>>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<List<XfgCourseCategoryEntity>>> response) {
                        super.onSuccess(response);
                        if (response.body().getCode() == 200) {
                            // The rebuilt menu starts with the "all" entry active, so the filter
                            // is cleared to match.
                            courseCategoryId = null;
                            header.setData(response.body().getData(), new ViewMyStudyBaoGaoHeader.OnItemMenuListener() {
                                @Override
                                public void onItemClick(MyCourseMenuAdapter adapter, int position) {
                                    // id 0 is the "all" entry, which requests without a category filter
                                    if ((adapter.getData().get(position)).getId() == 0) {
                                        courseCategoryId = null;
                                    } else {
                                        courseCategoryId = "" + adapter.getData().get(position).getId();
                                    }
                                    // Every selection reloads from page 1 with the new filter.
                                    onRequestData(true);
                                }
                            });
                            // First course list request, issued once the menu is in place.
                            onRequestData(true);
                        } else {
                            ToastUtils.showShort(response.body().getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<MyResponse<List<XfgCourseCategoryEntity>>> response) {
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
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Type 1 opens LoBoInfoFragment with the course id as text; any other type hands the whole
        // entity to GiPageFragment.
        if ((mAdapter.getData().get(position)).getUserCourseType() == 1) {
            LoBoInfoFragment.show(mActivity, "" + mAdapter.getData().get(position).getId(), 1, 1);
        } else {
            GiPageFragment.show(mActivity, mAdapter.getData().get(position));
        }
    }
}
