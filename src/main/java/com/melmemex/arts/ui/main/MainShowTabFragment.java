/*
 * Shows a two-column grid of artwork posts under a scrolling header that holds a banner of
 * featured content and a row of activity images, with the list filtered by the tab picked in the
 * header. Every full refresh (on resume, on a tab change, from initData or after a like change)
 * reloads the banner, the activity row and page 1 of the list. Load-more requests reuse the
 * pageToken that handlerData advances. Tapping a post's like control posts a like or unlike and
 * then refreshes everything. Other item taps open a detail screen, a video player or an image
 * preview.
 */
package com.melmemex.arts.ui.main;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.melmemex.arts.R;
import com.melmemex.arts.callback.JsonCallback;
import com.melmemex.arts.callback.model.MyResponse;
import com.melmemex.arts.common.fragment.RefreshRecyclerFragment;
import com.melmemex.arts.common.fragment.VideoFragment;
import com.melmemex.arts.common.ui.ToastUtils;
import com.melmemex.arts.common.utils.GlideEngine;
import com.melmemex.arts.common.utils.ImageLoader;
import com.melmemex.arts.entity.ArtWorkCombinationEntity;
import com.melmemex.arts.entity.XfgCourseCategoryEntity;
import com.melmemex.arts.entity.XfgUcContentEntity;
import com.melmemex.arts.instance.AccountManage;
import com.melmemex.arts.ui.benefit.BenefitFragment;
import com.melmemex.arts.ui.invitation.InvitationFragment;
import com.melmemex.arts.ui.main.adapter.ShowZuoPinXiuAdapter;
import com.melmemex.arts.ui.main.views.ShowTopImageView;
import com.melmemex.arts.ui.main.views.ViewShowHeader;
import com.melmemex.arts.ui.show.chuangxiang.ShowChaungXiangFragment;
import com.melmemex.arts.ui.show.info.ShowInfoFragment;
import com.prisavia.qysjui.qysjbanner.QYSJBanner;
import com.prisavia.qysjui.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Also serves as the banner's item adapter, so the header banner calls fillBannerItem here to bind
 * each ShowTopImageView.
 */
public class MainShowTabFragment extends RefreshRecyclerFragment<ShowZuoPinXiuAdapter> implements QYSJBanner.Adapter<ShowTopImageView, XfgUcContentEntity> {
    private ViewShowHeader viewShowHeader;
    /**
     * Chooses the filter parameters added in onRequestData; the default "推荐", like any unmatched
     * value, adds neither workType nor attentUserId.
     */
    private String type = "推荐";

    private String workType;
    private AppCompatImageView showTopImageAIV;

    @Override
    protected ShowZuoPinXiuAdapter getAdapter() {
        return new ShowZuoPinXiuAdapter(this);
    }

    @Override
    protected void initView() {
        // setPageData and setYaoQingData both dereference viewShowHeader, so it has to exist
        // before the first refresh request runs.
        viewShowHeader = new ViewShowHeader(mActivity);
        viewShowHeader.setTabMenuData(new ViewShowHeader.OnItemMenuListener() {
            @Override
            public void OnItemClick(XfgCourseCategoryEntity valuesBean) {
                // An entry whose name is null does not filter the list; it opens the creation
                // screen with argument 1, the same screen the top image opens.
                if (valuesBean.getName() == null) {
                    ShowChaungXiangFragment.show(mActivity, 1);
                } else {
                    // Each recognised tab stores its name in type and reloads from page 1; a name
                    // matching none of the four branches is ignored and sends no request.
                    if (valuesBean.getName().equals("美术")) {
                        type = "美术";
                        workType = "a1";
                        onRequestData(true);
                    } else if (valuesBean.getName().equals("书法")) {
                        type = "书法";
                        workType = "a2";
                        onRequestData(true);
                    } else if (valuesBean.getName().equals("关注")) {
                        type = "关注";
                        onRequestData(true);
                    } else if (valuesBean.getName().equals("推荐")) {
                        type = "推荐";
                        onRequestData(true);
                    }
                }
            }
        });
        // Added as the adapter's header, so the banner and activity row scroll with the grid
        // instead of staying pinned.
        mAdapter.setHeaderView(viewShowHeader);
        viewShowHeader.setCallBack(this);

        // The top image is a fixed entry point; it is loaded from a local mipmap resource, so it
        // needs no network data.
        showTopImageAIV = (AppCompatImageView) findView(R.id.showTopImageAIV);
        showTopImageAIV.setVisibility(View.VISIBLE);
        ImageLoader.loadImageASGif(getImageLoader(), null, showTopImageAIV, R.mipmap.show_top_image);
        showTopImageAIV.setOnClickListener(new Utils.OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                ShowChaungXiangFragment.show(mActivity, 1);
            }
        });
    }

    /**
     * Rewires the header banner on every call and then fetches its items. Because it runs on each
     * refresh, the view factory, adapter and click event are reassigned each time rather than
     * once.
     */
    private void setPageData(){
        QYSJBanner topUcccontentPage = viewShowHeader.getTopUcccontentPage();
        topUcccontentPage.setGetViewsType(new QYSJBanner.GetViewsType() {
            @Override
            public View getViews() {
                return new ShowTopImageView(mActivity);
            }
        });
        topUcccontentPage.setDotViewShow(false);
        topUcccontentPage.setMAdapter(this);
        // Banner taps are accepted but trigger nothing.
        topUcccontentPage.setmEvent(new QYSJBanner.Event<ShowTopImageView, XfgUcContentEntity>() {
            @Override
            public void onItemClick(QYSJBanner banner, ShowTopImageView imageView, XfgUcContentEntity uc, int index) {

            }
        });

        OkGo.<MyResponse<List<XfgUcContentEntity>>>get("https://www.backend.example/api/system/app/ucContent/todayStarList")
                .params("replyStatus", 1)
                .params("applndexShow", 1)
                .execute(new JsonCallback<MyResponse<List<XfgUcContentEntity>>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<List<XfgUcContentEntity>>> response) {
                        super.onSuccess(response);
                        if (response.body().getCode() == 200) {
                            // An empty list hides the banner, but setData still receives that
                            // empty list, so the banner's contents never keep stale items after a
                            // refresh.
                            if (response.body().getData().size() == 0) {
                                topUcccontentPage.setVisibility(View.GONE);
                            } else {
                                topUcccontentPage.setVisibility(View.VISIBLE);
                            }
                            topUcccontentPage.setData(response.body().getData());
                        } else {
                            // On a non-200 code the banner keeps whatever visibility and data it
                            // had before; only the server message is shown.
                            ToastUtils.showShort(response.body().getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<MyResponse<List<XfgUcContentEntity>>> response) {
                        super.onError(response);
                        // Appending "" turns a null exception message into the text "null", so the
                        // toast always receives a string.
                        ToastUtils.showShort(response.getException().getMessage() + "");
                    }

                    @Override
                    public String getFormat() {
                        // Date pattern this callback supplies through getFormat; every request in
                        // this class returns the same one.
                        return "yyyy-MM-dd HH:mm:ss";
                    }
                });
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        // Two items per row; the activity header sits above the grid as the adapter's header view.
        return new GridLayoutManager(mActivity, 2);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Each return to the fragment reloads the banner, the activity row and page 1, so any
        // pages loaded further down are dropped.
        onRequestData(true);
    }

    /**
     * Rebuilds the header's row of activity images from the server list. Each entry's "value" is
     * the image URL, and its "type" decides which screen a tap opens.
     */
    public void setYaoQingData() {
        OkGo.<MyResponse<List<Map<String, Object>>>>get("https://www.backend.example/api/course/app/artWorkCombination/gainArtWorkActivities")
                .execute(new JsonCallback<MyResponse<List<Map<String, Object>>>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<List<Map<String, Object>>>> response) {
                        super.onSuccess(response);
                        if (response.body().getCode() == 200) {
                            // A null or empty list leaves the existing row untouched, because
                            // removeAllViews is only reached when there is something to add.
                            if (response.body().getData() != null && response.body().getData().size() > 0) {
                                List<Map<String, Object>> data = response.body().getData();
                                // Clearing first stops repeated refreshes from appending duplicate
                                // images.
                                viewShowHeader.getTaskLL().removeAllViews();
                                for (int i = 0; i < data.size(); i++) {
                                    View viewTaskItem = LayoutInflater.from(mActivity).inflate(R.layout.view_shop_task_item, null);
                                    viewShowHeader.getTaskLL().addView(viewTaskItem);

                                    // Width 0 with weight 1 splits the row evenly. For example,
                                    // two items on a phone are each 180 px tall and take half the
                                    // row, minus the 10 px left and right margins set below. When
                                    // getPhoneType is "pad", the height becomes 260.
                                    int height = 180;
                                    LinearLayout.LayoutParams llp;
                                    if (AccountManage.getInstance().getPhoneType().equals("pad")) {
                                        height = 260;
                                        llp = new LinearLayout.LayoutParams(0, height, 1f);
                                    } else {
                                        llp = new LinearLayout.LayoutParams(0, height, 1f);
                                    }
                                    llp.rightMargin = 10;
                                    llp.leftMargin = 10;

                                    viewTaskItem.setLayoutParams(llp);

                                    AppCompatImageView imageRIV = viewTaskItem.findViewById(R.id.imageRIV);
                                    ImageLoader.loadImage(getImageLoader(),imageRIV ,data.get(i).get("value").toString());
                                    // The tag carries the entry's type to the click handler, which
                                    // parses it as an integer: 1 opens the invitation screen, 2
                                    // the benefit screen, and any other value does nothing.
                                    imageRIV.setTag(data.get(i).get("type"));
                                    imageRIV.setOnClickListener(new Utils.OnSingleClickListener() {
                                        @Override
                                        public void onSingleClick(View view) {
                                            if (Integer.parseInt(view.getTag().toString()) == 1) {
                                                InvitationFragment.show(mActivity);
                                            } else if (Integer.parseInt(view.getTag().toString()) == 2) {
                                                BenefitFragment.show(mActivity);
                                            }
                                        }
                                    });
                                }
                            }
                        } else {
                            ToastUtils.showShort(response.body().getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<MyResponse<List<Map<String, Object>>>> response) {
                        super.onError(response);
                        ToastUtils.showShort(response.getException().getMessage() + "");
                    }

                    @Override
                    public String getFormat() {
                        return "yyyy-MM-dd HH:mm:ss";
                    }
                });
    }

    /**
     * A refresh also reloads both header sections and restarts at page 1. A load-more request
     * reuses the pageToken that handlerData left pointing at the next page.
     */
    @Override
    protected void onRequestData(boolean isRefresh) {
        if (isRefresh) {
            setPageData();
            setYaoQingData();
            pageToken = 1;
        }
        showWaitDialog();
        HttpParams params = new HttpParams();
        params.put("pageNum", pageToken);
        params.put("pageSize", pageSize);
        // Only one filter applies: "关注" sends the current user's id as attentUserId, "书法" sends
        // workType a2 and "美术" sends a1.
        if (type.equals("关注")) {
            params.put("attentUserId", AccountManage.getInstance().getUserInfo().getId().longValue());
        } else if (type.equals("书法")) {
            params.put("workType", "a2");
        } else if (type.equals("美术")) {
            params.put("workType", "a1");
        }
        // Today's date, formatted by Utils.YYYYMMDD, is sent as limitEndTime, so the date changes
        // per request rather than being fixed when the fragment is created.
        params.put("limitEndTime", com.melmemex.arts.utils.Utils.YYYYMMDD.get().format(new Date()));
        // Both the follow filter and this field read the logged-in user's id, so user info has to
        // be present before any list request.
        params.put("currentUserId", AccountManage.getInstance().getUserInfo().getId().longValue());
        OkGo.<MyResponse<ArtWorkCombinationEntity>>get("https://www.backend.example/api/course/app/artWorkCombination/list")
                .params(params)
                .execute(new JsonCallback<MyResponse<ArtWorkCombinationEntity>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<ArtWorkCombinationEntity>> response) {
                        super.onSuccess(response);
                        hideWaitDialog();
                        if (response.body().getCode() == 200) {
                            // The wait dialog is hidden before the body is checked, so it closes
                            // on success, on an error code and on a transport error alike.
                            handlerData(isRefresh, response.body());
                        } else {
                            // Stops the refresh or load-more indicator when no rows will be
                            // applied; otherwise it would keep spinning.
                            endLoading(isRefresh);
                            ToastUtils.showShort(response.body().getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<MyResponse<ArtWorkCombinationEntity>> response) {
                        super.onError(response);
                        hideWaitDialog();
                        endLoading(isRefresh);
                        ToastUtils.showShort(response.getException().getMessage() + "");
                    }

                    @Override
                    public String getFormat() {
                        return "yyyy-MM-dd HH:mm:ss";
                    }
                });
    }

    /**
     * Advances pageToken to the page the next load-more should fetch: after a refresh it is 2, and
     * each successful load-more adds 1. For example, page 2 loaded leaves it at 3. A failed
     * request never reaches here, so the same page is retried.
     */
    private void handlerData(boolean isRefresh, MyResponse<ArtWorkCombinationEntity> data) {
        if (isRefresh) {
            pageToken = 2;
        } else {
            pageToken++;
        }
        if (isRefresh) {
            // The empty-state view is only updated on a refresh, so an empty load-more page never
            // shows it over existing rows.
            setNoDataBSVShow(data.getRows().size() == 0);
            mAdapter.setNewInstance(data.getRows());
            endRefreshing();
        } else {
            mAdapter.addData(data.getRows());
            mAdapter.getLoadMoreModule().loadMoreComplete();
        }
        // A short page ends paging. With a pageSize of 10, 10 rows keep load-more enabled, while 7
        // rows (or 0) call loadMoreEnd.
        if (data.getRows().size() == 0 || data.getRows().size() < pageSize) {
            mAdapter.getLoadMoreModule().loadMoreEnd();
        } else {
            mAdapter.getLoadMoreModule().setEnableLoadMore(true);
        }
    }

    /**
     * Dispatches taps on an item's child views: the like icon toggles the like state, and every
     * other child opens the post's content.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.zanAIV) {
            // A likeFlag of "1" means already liked, so the tap cancels the like; a null flag or
            // any other value sends a new like.
            if (mAdapter.getData().get(position).getLikeFlag() != null && mAdapter.getData().get(position).getLikeFlag().equals("1")) {
                cancelZan(mAdapter.getData().get(position).getId() + "");
            } else {
                ZanUpdate(mAdapter.getData().get(position).getId() + "");
            }
        } else {
            // Posts with fromType 2 open the detail screen by id. Otherwise, contentType "2" plays
            // contentImgUrl as a video, and anything else, including a null contentType, previews
            // it as a single image.
            if (mAdapter.getData().get(position).getFromType() == 2) {
                ShowInfoFragment.show(mActivity, mAdapter.getData().get(position).getId() + "");
            } else {
                if (mAdapter.getData().get(position).getContentType() != null && mAdapter.getData().get(position).getContentType().equals("2")) {
                    VideoFragment.show(mActivity, mAdapter.getData().get(position).getContentImgUrl());
                } else {
                    // PictureSelector previews a list, so the one URL is wrapped as a one-item
                    // LocalMedia list and shown from position 0.
                    ArrayList<LocalMedia> selectList = new ArrayList<>(1);
                    LocalMedia localMedia = new LocalMedia();
                    localMedia.setPath(mAdapter.getData().get(position).getContentImgUrl());
                    selectList.add(localMedia);

                    PictureSelector.create(mActivity)
                            .openPreview()
                            .setImageEngine(GlideEngine.createGlideEngine())
                            .startActivityPreview(0, true, selectList);
                }
            }
        }
    }

    /**
     * Sends the like as a JSON body holding the post id and the current user id.
     */
    private void ZanUpdate(String id) {
        Map<String, Object> params = new HashMap<>();
        params.put("artWorkCombinationId", id);
        params.put("userId", AccountManage.getInstance().getUserInfo().getId());
        OkGo.<MyResponse<String>>post("https://www.backend.example/api/course/app/artWorkCombination/clickLike")
                .upJson(new JSONObject(params))
                .execute(new JsonCallback<MyResponse<String>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<String>> response) {
                        super.onSuccess(response);
                        if (response.body().getCode() == 200) {
                            // On success the whole screen is refreshed through initData instead of
                            // patching the one item, so the list returns to page 1 with fresh like
                            // flags.
                            initData();
                        } else {
                            ToastUtils.showShort(response.body().getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<MyResponse<String>> response) {
                        super.onError(response);
                        ToastUtils.showShort(response.getException().getMessage() + "");
                    }

                    @Override
                    public String getFormat() {
                        return "yyyy-MM-dd HH:mm:ss";
                    }
                });
    }


    /**
     * Mirror of ZanUpdate that posts to cancelLike; a successful response likewise triggers a full
     * refresh.
     */
    private void cancelZan(String id) {
        Map<String, Object> params = new HashMap<>();
        params.put("artWorkCombinationId", id);
        params.put("userId", AccountManage.getInstance().getUserInfo().getId());
        OkGo.<MyResponse<String>>post("https://www.backend.example/api/course/app/artWorkCombination/cancelLike")
                .upJson(new JSONObject(params))
                .execute(new JsonCallback<MyResponse<String>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<String>> response) {
                        super.onSuccess(response);
                        if (response.body().getCode() == 200) {
                            initData();
                        } else {
                            ToastUtils.showShort(response.body().getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<MyResponse<String>> response) {
                        super.onError(response);
                        ToastUtils.showShort(response.getException().getMessage() + "");
                    }

                    @Override
                    public String getFormat() {
                        return "yyyy-MM-dd HH:mm:ss";
                    }
                });
    }



    /**
     * Full refresh entry point, also used after a like or unlike succeeds.
     */
    @Override
    protected void initData() {
        onRequestData(true);
    }

    @Override
    public void fillBannerItem(QYSJBanner banner, ShowTopImageView imageView, XfgUcContentEntity uc, int index) {
        // Called by the banner for each visible page; this fragment is passed along with the item
        // data.
        imageView.setData(this, uc);
    }

    @Override
    protected boolean isNavigationBar() {
        return false;
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
    }
}
