/*
 * Shows one user's profile page: a header with the user's details, follow and fan counts, a follow
 * button and a row of work-type tabs, above a two-column grid of that user's artworks loaded page
 * by page from the server. initData starts four independent requests: the tab menu, the two counts
 * and the user info. The menu response picks the first tab's workType and triggers the first grid
 * load, and tapping a tab changes workType and reloads from page one. The user-info response
 * stores userInfo and then queries the follow flag, which sets isGuanzhu; follow and unfollow
 * posts re-query that flag instead of flipping it locally.
 */
package com.melmemex.arts.ui.show.userIndex;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.melmemex.arts.R;
import com.melmemex.arts.callback.JsonCallback;
import com.melmemex.arts.callback.model.MyResponse;
import com.melmemex.arts.common.ReflexFragmentActivity;
import com.melmemex.arts.common.fragment.RefreshRecyclerFragment;
import com.melmemex.arts.common.fragment.VideoFragment;
import com.melmemex.arts.common.ui.ToastUtils;
import com.melmemex.arts.common.utils.GlideEngine;
import com.melmemex.arts.entity.ArtWorkCombinationEntity;
import com.melmemex.arts.entity.XfgUserEntity;
import com.melmemex.arts.instance.AccountManage;
import com.melmemex.arts.ui.show.adapter.ShowUserIndexItemAdapter;
import com.melmemex.arts.ui.show.adapter.ShowUserInfoAadpter;
import com.melmemex.arts.ui.show.guanzhufensi.ShowGuanzhuFensiFragment;
import com.melmemex.arts.ui.show.info.ShowInfoFragment;
import com.melmemex.arts.ui.show.view.ShowUserIndexHeaderView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * pageToken, pageSize, mAdapter and mActivity are not declared here and come from
 * RefreshRecyclerFragment; this class supplies the adapter, the layout manager and the page
 * request.
 */
public class ShowUserInfoFragment extends RefreshRecyclerFragment<ShowUserIndexItemAdapter> {
    /**
     * The profile owner's id as a string, read from the bundle. It is appended to the GET paths,
     * sent as a list parameter, and compared with the logged-in user's id to decide whether the
     * follow button is shown.
     */
    private String userId;
    private ShowUserIndexHeaderView headerView;
    /**
     * The workTypeId of the selected tab. It is null until the menu response arrives and is sent
     * unchanged as the list's workType parameter.
     */
    private String workType;
    /**
     * Set only when getUserInfo succeeds. The follow button handler ignores taps while it is null,
     * because every follow request reads its id.
     */
    private XfgUserEntity userInfo;
    /**
     * The last follow flag returned by the server. It stays false until gainAttentFlagByUserIds
     * succeeds, so a tap before then posts a follow.
     */
    private boolean isGuanzhu;

    /**
     * Opens this page inside ReflexFragmentActivity, passing the id under the "userId" key that
     * onBundler reads back.
     */
    public static void show(Context context, String userId) {
        Bundle mBundle = new Bundle();
        mBundle.putString("userId", userId);
        ReflexFragmentActivity.show(context, ShowUserInfoFragment.class, mBundle);
    }

    @Override
    protected void onBundler(Bundle mBundle) {
        // If reading fails, the exception is printed and userId stays null.
        try {
            userId = mBundle.getString("userId");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initData() {
        // All three calls are asynchronous, so this order does not fix the order of their
        // responses. Only getMenuData leads to the first grid load, and only getUserInfo leads to
        // the follow-flag query.
        getMenuData();
        getNum();
        getUserInfo();
    }

    @Override
    protected ShowUserIndexItemAdapter getAdapter() {
        return new ShowUserIndexItemAdapter(this);
    }

    @Override
    protected void initView() {
        canBack();
        setTitle("个人主页");
        setHeaderTopLLBackground(ContextCompat.getColor(mActivity, R.color.color_FF7F21));
        // The header is built before any data arrives, and the network callbacks fill it in later,
        // so they depend on headerView already being set.
        headerView = new ShowUserIndexHeaderView(mActivity);
        // The fragment listens for header clicks, and onClick below handles the header's view ids.
        headerView.setOnClickListener(this);
        mAdapter.setHeaderView(headerView);
        // The comparison is done on strings, with the logged-in id turned into text by "" + ...,
        // so an id of 42 matches a userId of "42". On a match the follow button is hidden, leaving
        // a user no button for following themselves.
        if (userId.equals("" + AccountManage.getInstance().getUserInfo().getId())) {
            headerView.findViewById(R.id.guanzhuTV).setVisibility(View.GONE);
        } else {
            headerView.findViewById(R.id.guanzhuTV).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        // Two columns, so each artwork cell takes half the width.
        return new GridLayoutManager(mActivity, 2);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The follow count title opens the follow list (true) and the fan count title opens
            // the fan list (false).
            case R.id.guanzhuNumerTitleTV:
                ShowGuanzhuFensiFragment.show(mActivity, true);
                break;
            case R.id.fensiNumberTitleTV:
                ShowGuanzhuFensiFragment.show(mActivity, false);
                break;
            case R.id.guanzhuTV:
                // Taps are dropped until the user info has loaded, because both follow posts read
                // userInfo.getId(). isGuanzhu then decides whether the tap unfollows or follows.
                if (userInfo == null) break;
                if (isGuanzhu) {
                    cancelGuanzhuUpdate();
                } else {
                    guanzhuUpdate();
                }
                break;
        }
    }

    @Override
    protected void onRequestData(boolean isRefresh) {
        // A refresh restarts at page 1. A load-more keeps the page number that handlerData
        // advanced after the last successful page.
        if (isRefresh) {
            pageToken = 1;
        }
        showWaitDialog();
        // The current page, page size, profile owner and selected workType go out as query
        // parameters. A null workType is passed to OkGo unchanged.
        OkGo.<MyResponse<ArtWorkCombinationEntity>>get("https://www.sample-school.example/api/course/app/artWorkCombination/list")
                .params("pageNum", pageToken)
                .params("pageSize", pageSize)
                .params("userId", userId)
                .params("workType", workType)
                .execute(new JsonCallback<MyResponse<ArtWorkCombinationEntity>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<ArtWorkCombinationEntity>> response) {
                        super.onSuccess(response);
                        hideWaitDialog();
                        // Only code 200 counts as success. Any other code shows the server's
                        // message and ends the refresh or load-more indicator, so the list does
                        // not stay in its loading state.
                        if (response.body().getCode() == 200) {
                            handlerData(isRefresh, response.body());
                        } else {
                            ToastUtils.showShort(response.body().getMsg());
                            endLoading(isRefresh);
                        }
                    }

                    @Override
                    public void onError(Response<MyResponse<ArtWorkCombinationEntity>> response) {
                        super.onError(response);
                        hideWaitDialog();
                        // The loading indicator is ended on a transport failure too, and the
                        // exception text is shown.
                        endLoading(isRefresh);
                        ToastUtils.showShort("" + response.getException().getMessage());
                    }

                    @Override
                    public String getFormat() {
                        return "yyyy-MM-dd HH:mm:ss";
                    }
                });
    }

    /**
     * pageToken advances after every successful page whatever its size. For example, a refresh
     * sends page 1 and leaves pageToken at 2 for the next load-more.
     */
    private void handlerData(boolean isRefresh, MyResponse<ArtWorkCombinationEntity> response) {
        pageToken++;
        if (isRefresh) {
            // The empty-state view is updated only on a refresh, shown when the first page has
            // zero rows and hidden otherwise.
            setNoDataBSVShow(response.getRows().size() == 0);
            mAdapter.setNewInstance(response.getRows());
            endRefreshing();
        } else {
            mAdapter.addData(response.getRows());
            mAdapter.getLoadMoreModule().loadMoreComplete();
        }
        // A short page ends paging. If pageSize were 10, a page of 7 rows calls loadMoreEnd, while
        // a page of exactly 10 keeps load-more enabled; the next request then returning 0 rows
        // ends it.
        if (response.getRows().size() == 0 || (response.getRows().size() < pageSize)) {
            mAdapter.getLoadMoreModule().loadMoreEnd();
        } else {
            mAdapter.getLoadMoreModule().setEnableLoadMore(true);
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Items with fromType 2 open the detail screen by their id. For the rest, contentType "2"
        // plays contentImgUrl as a video, and any other contentType, including null, previews it
        // as a single image.
        if (mAdapter.getData().get(position).getFromType() == 2) {
            ShowInfoFragment.show(mActivity, "" + mAdapter.getData().get(position).getId());
        } else {
            if (mAdapter.getData().get(position).getContentType() != null && mAdapter.getData().get(position).getContentType().equals("2")) {
                VideoFragment.show(mActivity, mAdapter.getData().get(position).getContentImgUrl());
            } else {
                // A one-element list opened at index 0, so the preview shows only the tapped
                // picture and loads it through Glide.
                ArrayList<LocalMedia> images = new ArrayList<>(1);
                LocalMedia localMedia = new LocalMedia();
                localMedia.setPath(mAdapter.getData().get(position).getContentImgUrl());
                images.add(localMedia);
                PictureSelector.create(mActivity)
                        .openPreview()
                        .setImageEngine(GlideEngine.createGlideEngine())
                        .startActivityPreview(0, true, images);
            }
        }
    }

    private void getMenuData() {
        // Fetches the tab list for this user; each entry is a string map whose "workTypeId" value
        // selects a category of works.
        OkGo.<MyResponse<List<Map<String, String>>>>get("https://www.sample-school.example/api/course/app/artWorkCombination/gainTitleInfo/" + userId)
                .execute(new JsonCallback<MyResponse<List<Map<String, String>>>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<List<Map<String, String>>>> response) {
                        super.onSuccess(response);
                        if (response.body().getCode() == 200) {
                            // When a tab is tapped, it is marked as selected, the tabs are
                            // redrawn, its workTypeId is stored and the grid reloads from page 1.
                            headerView.setMenuData(response.body().getData(), new ShowUserIndexHeaderView.OnItemClickViewListener() {
                                @Override
                                public void OnItemClick(ShowUserInfoAadpter aadpter, int position) {
                                    aadpter.setPosition(position);
                                    aadpter.notifyDataSetChanged();
                                    workType = aadpter.getData().get(position).get("workTypeId");
                                    onRequestData(true);
                                }
                            });
                            // The first tab's type is preselected. With an empty menu, workType
                            // stays null and the grid is still requested once.
                            if (!response.body().getData().isEmpty()) {
                                workType = response.body().getData().get(0).get("workTypeId");
                            }
                            // This is the page's first grid request; nothing else loads the grid
                            // at startup, so a failed menu call leaves the grid empty.
                            onRequestData(true);
                        } else {
                            ToastUtils.showShort(response.body().getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<MyResponse<List<Map<String, String>>>> response) {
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
     * Loads the profile owner's details into the header and keeps them in userInfo for the follow
     * requests.
     */
    private void getUserInfo() {
        OkGo.<MyResponse<XfgUserEntity>>get("https://www.sample-school.example/api/system/app/xfg/user/" + userId)
                .execute(new JsonCallback<MyResponse<XfgUserEntity>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<XfgUserEntity>> response) {
                        super.onSuccess(response);
                        if (response.body().getCode() == 200) {
                            userInfo = response.body().getData();
                            headerView.setUserInfo(response.body().getData(), ShowUserInfoFragment.this);
                            // The flag query reads userInfo's id, so it is started only after the
                            // assignment above.
                            gainAttentFlagByUserIds();
                        } else {
                            ToastUtils.showShort(response.body().getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<MyResponse<XfgUserEntity>> response) {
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
     * Two separate GETs, one for the follow count and one for the fan count. Each fills its own
     * header field, so one failing leaves the other's value in place.
     */
    private void getNum() {
        OkGo.<MyResponse<String>>get("https://www.sample-school.example/api/system/app/userAttention/gainAttentNum/" + userId)
                .execute(new JsonCallback<MyResponse<String>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<String>> response) {
                        super.onSuccess(response);
                        if (response.body().getCode() == 200) {
                            headerView.setGuanzhuNum(response.body().getData());
                        } else {
                            ToastUtils.showShort(response.body().getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<MyResponse<String>> response) {
                        super.onError(response);
                        ToastUtils.showShort("" + response.getException().getMessage());
                    }

                    @Override
                    public String getFormat() {
                        return "yyyy-MM-dd HH:mm:ss";
                    }
                });

        OkGo.<MyResponse<String>>get("https://www.sample-school.example/api/system/app/userAttention/gainFansNum/" + userId)
                .execute(new JsonCallback<MyResponse<String>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<String>> response) {
                        super.onSuccess(response);
                        if (response.body().getCode() == 200) {
                            headerView.setFensiNum(response.body().getData());
                        } else {
                            ToastUtils.showShort(response.body().getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<MyResponse<String>> response) {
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
     * Follows the profile owner by posting a JSON body with the logged-in user's id as userId and
     * the owner's id as beAttentId.
     */
    private void guanzhuUpdate() {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", AccountManage.getInstance().getUserInfo().getId());
        params.put("beAttentId", userInfo.getId());
        OkGo.<MyResponse<String>>post("https://www.sample-school.example/api/system/app/userAttention/attentUser")
                .upJson(new JSONObject(params))
                .execute(new JsonCallback<MyResponse<String>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<String>> response) {
                        super.onSuccess(response);
                        if (response.body().getCode() == 200) {
                            // The flag is read back from the server rather than setting isGuanzhu
                            // to true here, so the header and the field show what the server
                            // recorded.
                            gainAttentFlagByUserIds();
                        } else {
                            ToastUtils.showShort(response.body().getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<MyResponse<String>> response) {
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
     * Same body as guanzhuUpdate, posted to the cancel endpoint, and it likewise re-reads the flag
     * after success.
     */
    private void cancelGuanzhuUpdate() {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", AccountManage.getInstance().getUserInfo().getId());
        params.put("beAttentId", userInfo.getId());
        OkGo.<MyResponse<String>>post("https://www.sample-school.example/api/system/app/userAttention/cancelAttentUser")
                .upJson(new JSONObject(params))
                .execute(new JsonCallback<MyResponse<String>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<String>> response) {
                        super.onSuccess(response);
                        if (response.body().getCode() == 200) {
                            gainAttentFlagByUserIds();
                        } else {
                            ToastUtils.showShort(response.body().getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<MyResponse<String>> response) {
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
     * Asks the server whether the logged-in user follows this profile, using the same userId and
     * beAttentId pair as the follow posts.
     */
    private void gainAttentFlagByUserIds() {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", AccountManage.getInstance().getUserInfo().getId());
        params.put("beAttentId", userInfo.getId());
        OkGo.<MyResponse<String>>post("https://www.sample-school.example/api/system/app/userAttention/gainAttentFlagByUserIds")
                .upJson(new JSONObject(params))
                .execute(new JsonCallback<MyResponse<String>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<String>> response) {
                        super.onSuccess(response);
                        if (response.body().getCode() == 200) {
                            // Only the exact string "true" counts as followed, so "false", "1" or
                            // "TRUE" all give false. The header and isGuanzhu are set together, so
                            // the next tap on the follow button picks unfollow or follow to match
                            // what is shown.
                            headerView.setGuanZhu(response.body().getData().equals("true"));
                            isGuanzhu = response.body().getData().equals("true");
                        } else {
                            ToastUtils.showShort(response.body().getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<MyResponse<String>> response) {
                        super.onError(response);
                        ToastUtils.showShort("" + response.getException().getMessage());
                    }

                    @Override
                    public String getFormat() {
                        return "yyyy-MM-dd HH:mm:ss";
                    }
                });
    }
}
