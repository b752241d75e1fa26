/*
 * Shows the courses inside one course pack, with a header for the pack, and lets the user open a
 * course or its materials image. The pack arrives in the fragment bundle; initData first reloads
 * the pack detail with getCourse, which fills the header, may switch the list to ordered mode
 * (type 2) and then triggers a refresh through onRequestData. Each page of results goes through
 * handlerData, which advances pageToken, fills the adapter and decides whether more pages can
 * load. In ordered mode a course opens only after the one before it has progress, and a
 * change_course_jindu event reruns the whole load.
 */
package com.melmemex.arts.ui.wanzhuanyishu.gipage;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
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
import com.melmemex.arts.common.utils.eventbus.Subscriber;
import com.melmemex.arts.common.utils.log.KLog;
import com.melmemex.arts.entity.XfgCourseEntity;
import com.melmemex.arts.instance.AccountManage;
import com.melmemex.arts.ui.wanzhuanyishu.adapter.WanZhuanYiShuGiPageAdapter;
import com.melmemex.arts.ui.wanzhuanyishu.views.ViewWanZhuanYiShuGiPageHeader;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程 -- 固定版
 */
public class GiPageFragment extends RefreshRecyclerFragment<WanZhuanYiShuGiPageAdapter> {

    private ViewWanZhuanYiShuGiPageHeader header;
    private XfgCourseEntity courseEntity;//当前页面课程数据
    /**
     * 0 opens any started course; 2 requires the previous course to have paceNum of at least 1.
     * Read from the bundle and raised to 2 by getCourse when the pack is ordered.
     */
    private int type;
    private List<XfgCourseEntity> courseEntityList;//课程列表

    /**
     * Launches without a type, so onBundler falls back to 0.
     */
    public static void show(Context context, XfgCourseEntity entity) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("courseEntity", entity);
        ReflexFragmentActivity.show(context, GiPageFragment.class, bundle);
    }

    public static void show(Context context, XfgCourseEntity entity, int type) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("courseEntity", entity);
        bundle.putInt("type", type);
        ReflexFragmentActivity.show(context, GiPageFragment.class, bundle);
    }

    @Override
    protected void onBundler(Bundle bundle) {
        try {
            // The catch only logs; courseEntity must be present, because both requests call getId
            // on it.
            courseEntity = (XfgCourseEntity) bundle.getSerializable("courseEntity");
            type = bundle.getInt("type", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initData() {
        courseEntityList = new ArrayList<>();
        getCourse();
    }

    @Override
    protected WanZhuanYiShuGiPageAdapter getAdapter() {
        // The adapter receives the bundle type at creation; getCourse later updates it through
        // setType when the pack is ordered.
        return new WanZhuanYiShuGiPageAdapter(this, type);
    }

    @Override
    protected void initView() {
        header = new ViewWanZhuanYiShuGiPageHeader(mActivity);
        // The fragment is the header's click listener, so clicks on the header's views arrive in
        // onClick.
        header.setOnClickListener(this);
        header.setCallback(this);
        mAdapter.setHeaderView(header);
        // Six rows per page; handlerData compares each page's size with this to detect the last
        // page.
        pageSize = 6;
        mRecyclerView.setBackgroundColor(ContextCompat.getColor(mActivity,R.color.white));
    }



    @Override
    protected void onRequestData(final boolean isRefresh) {
        if (isRefresh) {
            // A refresh restarts at page 1; load-more uses whatever handlerData has advanced
            // pageToken to.
            pageToken = 1;
        }
        showWaitDialog();
        // parentId ties the request to the current pack; courseType is fixed at 2, and the user id
        // needs a logged-in account.
        OkGo.<MyResponse<XfgCourseEntity>>get("https://api.example/api/system/app/xfg/course/getPackCourseList")
                .params("pageNum", pageToken)
                .params("pageSize", pageSize)
                .params("courseType", 2)
                .params("userId", AccountManage.getInstance().getUserInfo().getId())
                .params("parentId", courseEntity.getId())
                .execute(new JsonCallback<MyResponse<XfgCourseEntity>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<XfgCourseEntity>> response) {
                        super.onSuccess(response);
                        hideWaitDialog();
                        // Any code other than 200 shows the server message and stops the refresh
                        // or load-more indicator without touching the list.
                        if (response.body().getCode() == 200) {
                            handlerData(isRefresh, response.body());
                        } else {
                            ToastUtils.showShort(response.body().getMsg());
                            endLoading(isRefresh);
                        }
                    }

                    @Override
                    public void onError(Response<MyResponse<XfgCourseEntity>> response) {
                        super.onError(response);
                        hideWaitDialog();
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
        // Only the back button closes the screen; other clicks are ignored.
        if (v.getId() == R.id.goBackIV) {
            finish();
        }
    }

    private void handlerData(boolean isRefresh, MyResponse<XfgCourseEntity> response) {
        // Advanced after every successful page: a refresh fetches page 1 and leaves pageToken at 2
        // for the next load-more.
        pageToken++;
        if (isRefresh) {
            courseEntityList = response.getRows();
            if (type == 2) {
                // In ordered mode the adapter index becomes the last position whose paceNum is
                // below 1, because the loop does not stop at the first match; for example, paceNum
                // values 1, 0, 0 give index 2. With no match the index is left unchanged.
                for (int i = 0; i < courseEntityList.size(); i++) {
                    if (courseEntityList.get(i).getPaceNum() < 1) {
                        mAdapter.setIndex(i);
                    }
                }
            }
            mAdapter.notifyDataSetChanged();
            setNoDataBSVShow(response.getRows().size() == 0);
            mAdapter.setNewInstance(response.getRows());
            endRefreshing();
        } else {
            mAdapter.addData(response.getRows());
            // On load-more the scan repeats only while the index is still 0, and it walks
            // courseEntityList, which this method reassigns only on refresh, not the rows just
            // added.
            if (type == 2 && mAdapter.getIndex() == 0) {                   //第一次更新记录
                for (int i = 0; i < courseEntityList.size(); i++) {
                    if (courseEntityList.get(i).getPaceNum() < 1) {
                        mAdapter.setIndex(i);
                    }
                }
            }
            mAdapter.getLoadMoreModule().loadMoreComplete();
        }
        // A short page ends paging: with pageSize 6, a page of 4 rows calls loadMoreEnd, while a
        // full page of 6 re-enables load-more.
        if (response.getRows().size() == 0 || response.getRows().size() < pageSize) {
            mAdapter.getLoadMoreModule().loadMoreEnd();
        } else {
            mAdapter.getLoadMoreModule().setEnableLoadMore(true);
        }
    }


    //获取数据
    private void getCourse() {
        // The course id is appended to the path; a successful response replaces courseEntity, so
        // later list requests use the server copy's id.
        OkGo.<MyResponse<XfgCourseEntity>>get("https://api.example/api/system/app/xfg/course/" + courseEntity.getId())
                .params("appUserId", AccountManage.getInstance().getUserInfo().getId())
                .params("userId", AccountManage.getInstance().getUserInfo().getId())
                .execute(new JsonCallback<MyResponse<XfgCourseEntity>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<XfgCourseEntity>> response) {
                        super.onSuccess(response);
                        if (response.body().getCode() == 200) {
                            courseEntity = response.body().getData();
                            header.setData(courseEntity);
                            // isOrderPlay 1 switches both the fragment and the adapter to ordered
                            // mode; any other value leaves the current type unchanged.
                            if (courseEntity.getIsOrderPlay() == 1) {
                                type = 2;
                                mAdapter.setType(type);
                            }
                            // The list load runs only after a successful detail response, so it
                            // sees the updated type and pack id.
                            onRequestData(true);
                        } else {
                            ToastUtils.showShort(response.body().getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<MyResponse<XfgCourseEntity>> response) {
                        super.onError(response);
                        ToastUtils.showShort("" + response.getException().getMessage());
                    }

                    @Override
                    public String getFormat() {
                        return "yyyy-MM-dd HH:mm:ss";
                    }
                });
    }

    //条目子控件点击
    @Override
    public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
        switch (view.getId()) {
            case R.id.titleTV:
            case R.id.courseImageRIV:
            case R.id.contentTV:
                // A startCourse of 0 blocks opening in every mode.
                if (mAdapter.getData().get(position).getStartCourse() == 0) {
                    ToastUtils.showShort("小朋友，当前课程还未开课哦。");
                    return;
                }

                if (type == 0) {
                    GICourseFragment.show(mActivity, mAdapter.getData().get(position));
                } else if (type == 2) {
                    // The first course is always open; any later one needs the course before it to
                    // have paceNum of at least 1. Types other than 0 and 2 open nothing.
                    if (position == 0) {
                        GICourseFragment.show(mActivity, mAdapter.getData().get(position));
                    } else {
                        if (mAdapter.getData().get(position - 1).getPaceNum() >= 1) {
                            GICourseFragment.show(mActivity, mAdapter.getData().get(position));
                        } else {
                            ToastUtils.showShort("小朋友，请完成前面环节的学习，才能解锁本环节学习哦。");
                        }
                    }
                }
                break;
            case R.id.tcTV:
                // Only isMakings 1 opens the materials image; null, 0 and any other value show the
                // same no-materials toast.
                if (mAdapter.getData().get(position).getIsMakings() != null && mAdapter.getData().get(position).getIsMakings() == 0) {
                    ToastUtils.showShort("当前课包没有随材");
                } else if (mAdapter.getData().get(position).getIsMakings() != null && mAdapter.getData().get(position).getIsMakings() == 1) {
                    GiPageSuiCaiFragment.show(mActivity, mAdapter.getData().get(position).getMakingsImg());
                } else {
                    ToastUtils.showShort("当前课包没有随材");
                }
                break;
        }
    }

    //课程进度变化后重新获取课程
    @Subscriber(tag = "change_course_jindu")
    public void closeActivity(String msg) {
        KLog.d(msg);
        // Reloads the detail and then page 1, so a progress change resets both the list and the
        // paging.
        getCourse();
    }

    @Override
    protected boolean isNavigationBar() {
        return false;
    }

    @Override
    protected boolean isRegisterEvenBus() {
        return true;
    }
}
