/*
 * Shows a two-pane course browser: the categories under the given categoryId in the left list, and
 * a paged list of courses for the selected category on the right. show opens the screen through
 * ReflexFragmentActivity with the arguments that onBundler later reads back. initView wires both
 * lists, then initData loads the categories, selects one and starts the first course page. pageNum
 * and requestSeq are shared by every course request: a category tap resets pageNum to 1, each
 * applied success advances it, and only the response to the most recent request is used. Tapping a
 * course opens LoBoInfoFragment for its id.
 */
package com.melmemex.arts.ui.youeryuan.kechengpeixun;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.melmemex.arts.R;
import com.melmemex.arts.callback.JsonCallback;
import com.melmemex.arts.callback.model.MyResponse;
import com.melmemex.arts.common.ReflexFragmentActivity;
import com.melmemex.arts.common.fragment.ViewHolderFragment;
import com.melmemex.arts.common.ui.ToastUtils;
import com.melmemex.arts.entity.XfgCourseCategoryEntity;
import com.melmemex.arts.entity.XfgCourseEntity;
import com.melmemex.arts.instance.AccountManage;
import com.melmemex.arts.ui.youeryuan.adapter.KeChengPeiXunLeftAdapter;
import com.melmemex.arts.ui.youeryuan.adapter.KeChengPeiXunRightAdapter;
import com.melmemex.arts.ui.zhibo.info.LoBoInfoFragment;

import java.util.List;

public class KeChengPeiXunFragment extends ViewHolderFragment {
    private KeChengPeiXunLeftAdapter keChengPeiXunLeftAdapter;
    private RecyclerView leftRecycler;
    private RecyclerView rightRecycler;
    private KeChengPeiXunRightAdapter keChengPeiXunRightAdapter;

    private String categoryId;
    private String title;
    /**
     * Id of the category to preselect. It is null when the screen is opened through the
     * three-argument show, and then the first category is chosen.
     */
    private String leftId;

    @Override
    protected void onBundler(Bundle bundle) {
        // Any exception while reading arguments is printed and swallowed, so fields not yet read
        // stay unset.
        try {
            categoryId = bundle.getString("categoryId");
            title = bundle.getString("title");
            leftId = bundle.getString("leftId");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void show(Context context, String categoryId, String title) {
        Bundle bundle = new Bundle();
        bundle.putString("categoryId", categoryId);
        bundle.putString("title", title);
        ReflexFragmentActivity.show(context, KeChengPeiXunFragment.class, bundle);
    }

    public static void show(Context context, String categoryId, String title, String leftId) {
        Bundle bundle = new Bundle();
        bundle.putString("categoryId", categoryId);
        bundle.putString("title", title);
        bundle.putString("leftId", leftId);
        ReflexFragmentActivity.show(context, KeChengPeiXunFragment.class, bundle);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_youeryuan_kechengpeixun;
    }

    @Override
    protected void initView(Bundle state) {
        canBack();
        setTitle(title);
        leftRecycler = (RecyclerView) findView(R.id.leftRecycler);
        rightRecycler = (RecyclerView) findView(R.id.rightRecycler);

        leftRecycler.setLayoutManager(new LinearLayoutManager(mActivity));
        rightRecycler.setLayoutManager(new LinearLayoutManager(mActivity));

        keChengPeiXunLeftAdapter = new KeChengPeiXunLeftAdapter();
        leftRecycler.setAdapter(keChengPeiXunLeftAdapter);
        keChengPeiXunLeftAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Clears every flag first so only the tapped category stays highlighted, then
                // marks it.
                for (int i = 0; i < keChengPeiXunLeftAdapter.getData().size(); i++) {
                    keChengPeiXunLeftAdapter.getData().get(i).setActivity(false);
                }
                keChengPeiXunLeftAdapter.getData().get(position).setActivity(true);
                // pageNum is reset before getDatas, so the request counts as a refresh and
                // replaces the right list instead of appending to it.
                pageNum = 1;
                getDatas("" + keChengPeiXunLeftAdapter.getData().get(position).getId());
                // The flags were changed directly on the data objects, so every row is redrawn to
                // show the new selection.
                keChengPeiXunLeftAdapter.notifyDataSetChanged();
            }
        });

        keChengPeiXunRightAdapter = new KeChengPeiXunRightAdapter(this, new KeChengPeiXunRightAdapter.OnItemListener() {
            @Override
            public void onItemClick(XfgCourseEntity entity) {
                LoBoInfoFragment.show(mActivity, entity.getId() + "", 1, 1);
            }
        });
        rightRecycler.setAdapter(keChengPeiXunRightAdapter);
        // The next page of the selected category.
        keChengPeiXunRightAdapter.getLoadMoreModule().setOnLoadMoreListener(() -> {
            // Requests the page held in pageNum for each category marked active. Taps and
            // getCategory mark one category, so this is normally a single request.
            for (XfgCourseCategoryEntity category : keChengPeiXunLeftAdapter.getData()) {
                if (category.isActivity()) getDatas("" + category.getId());
            }
        });
    }

    /**
     * Next course page to request; at 1 the next response replaces the list. Only a category tap
     * resets it, and only handlerData advances it.
     */
    private int pageNum = 1;

    /** Counts course requests, so only the response to the latest one is used. */
    private int requestSeq = 0;

    @Override
    protected void initData() {
        getCategory();
    }

    private void getCategory() {
        OkGo.<MyResponse<List<XfgCourseCategoryEntity>>>get("https://www.kids-arts.example/api/system/app/category/courseCategoryList")
                .params("parentId", categoryId)
                .execute(new JsonCallback<MyResponse<List<XfgCourseCategoryEntity>>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<List<XfgCourseCategoryEntity>>> response) {
                        super.onSuccess(response);
                        if (response.body().getCode() == 200) {
                            // With leftId set, the category whose id text equals leftId is marked
                            // and loaded. If none matches, nothing is selected and no course
                            // request is sent.
                            if (leftId != null) {
                                for (int i = 0; i < response.body().getData().size(); i++) {
                                    if ((response.body().getData().get(i).getId() + "").equals(leftId)) {
                                        response.body().getData().get(i).setActivity(true);
                                        // If several ids match, each sends a request, and
                                        // requestSeq lets only the last one's response apply.
                                        getDatas(response.body().getData().get(i).getId() + "");
                                    }
                                }
                            } else if (!response.body().getData().isEmpty()) {
                                // Selects the first category when there is at least one.
                                response.body().getData().get(0).setActivity(true);
                                getDatas(response.body().getData().get(0).getId() + "");
                            }
                            // The flags are set on the new data before it reaches the adapter, so
                            // the first draw already shows the selection.
                            keChengPeiXunLeftAdapter.setNewInstance(response.body().getData());
                        } else {
                            ToastUtils.showShort(response.body().getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<MyResponse<List<XfgCourseCategoryEntity>>> response) {
                        // Apart from the base JsonCallback handling, a failed category load does
                        // nothing here, so no course request follows.
                        super.onError(response);
                    }

                    @Override
                    public String getFormat() {
                        return "yyyy-MM-dd HH:mm:ss";
                    }
                });
    }

    private void getDatas(String parentId) {
        // Example: after a category tap pageNum is 1, so refresh is true and seq becomes the old
        // requestSeq plus one. A load-more call at pageNum 2 gets refresh false.
        final boolean refresh = pageNum == 1;
        final int seq = ++requestSeq;
        OkGo.<MyResponse<XfgCourseEntity>>get("https://www.kids-arts.example/api/system/app/xfg/course/list")
                .params("pageNum", pageNum)
                .params("pageSize", 10)
                .params("courseType", 1)
                .params("courseCategoryId", parentId)
                .params("userId", AccountManage.getInstance().getUserInfo().getId())
                .execute(new JsonCallback<MyResponse<XfgCourseEntity>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<XfgCourseEntity>> response) {
                        super.onSuccess(response);
                        // A newer request was sent after this one, for example because another
                        // category was tapped. The stale response is dropped without touching
                        // pageNum or the list.
                        if (seq != requestSeq) {
                            return;
                        }
                        if (response.body().getCode() == 200) {
                            // Page 1 means a fresh load. It is judged when the request was sent,
                            // not when the response arrives.
                            handlerData(refresh, response.body());
                        } else {
                            ToastUtils.showShort(response.body().getMsg());
                            // Only load-more requests report failure to the load-more footer; a
                            // failed refresh leaves the list already shown.
                            if (!refresh) {
                                keChengPeiXunRightAdapter.getLoadMoreModule().loadMoreFail();
                            }
                        }
                    }

                    @Override
                    public void onError(Response<MyResponse<XfgCourseEntity>> response) {
                        super.onError(response);
                        ToastUtils.showShort("" + response.getException().getMessage());
                        // Unlike onSuccess, the toast appears for stale requests too. Only the
                        // load-more failure is limited to the latest request that is not a
                        // refresh.
                        if (seq == requestSeq && !refresh) {
                            keChengPeiXunRightAdapter.getLoadMoreModule().loadMoreFail();
                        }
                    }

                    @Override
                    public String getFormat() {
                        return "yyyy-MM-dd HH:mm:ss";
                    }
                });
    }

    private void handlerData(boolean refresh, MyResponse<XfgCourseEntity> response) {
        // Advanced on every applied success, so the next load-more asks for the following page: a
        // successful page 1 sets pageNum to 2.
        this.pageNum++;
        if (refresh) {
            // A refresh replaces the list; a load-more page is appended and the footer is marked
            // complete.
            keChengPeiXunRightAdapter.setNewInstance(response.getRows());
        } else {
            keChengPeiXunRightAdapter.addData(response.getRows());
            keChengPeiXunRightAdapter.getLoadMoreModule().loadMoreComplete();
        }
        // Fewer rows than the page size of 10 means there are no more pages. For example, 7 rows
        // end paging, while exactly 10 rows keep load-more enabled, and the next request asks for
        // the following page.
        if (response.getRows().size() == 0 || response.getRows().size() < 10) {
            keChengPeiXunRightAdapter.getLoadMoreModule().loadMoreEnd();
        } else {
            keChengPeiXunRightAdapter.getLoadMoreModule().setEnableLoadMore(true);
        }
    }

}
