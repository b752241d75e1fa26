/*
 * Drives a study tab that shows a sideways category menu, a banner and three course lists fetched
 * over HTTP through OkGo, plus message, help and contact actions. Picking a category stores its id
 * in courseCategoryId and reloads the lists, and each list request sends that field as its filter.
 * The three list requests run as a chain: setStudyLoading, then setIngPackRecyclerData, then
 * setEndRecyclerData, under one wait dialog that the last step or a network error closes. Taps on
 * list rows open a course page chosen by course type and, for some rows, by start time. The more
 * button pages the last list ten rows at a time.
 */
package com.melmemex.arts.ui.main;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.melmemex.arts.R;
import com.melmemex.arts.callback.JsonCallback;
import com.melmemex.arts.callback.model.MyResponse;
import com.melmemex.arts.common.fragment.BaseFragment;
import com.melmemex.arts.common.ui.CornersGifView;
import com.melmemex.arts.common.ui.ToastUtils;
import com.melmemex.arts.common.utils.ImageLoader;
import com.melmemex.arts.common.utils.eventbus.EventBus;
import com.melmemex.arts.entity.XfgAppIndexEntity;
import com.melmemex.arts.entity.XfgCourseCategoryEntity;
import com.melmemex.arts.entity.XfgCourseEntity;
import com.melmemex.arts.entity.XfgUserStudyEntity;
import com.melmemex.arts.instance.AccountManage;
import com.melmemex.arts.ui.adapter.MenuTabAdapter;
import com.melmemex.arts.ui.html.BrowserFragment;
import com.melmemex.arts.ui.main.adapter.StudyEndCoursePackAdapter;
import com.melmemex.arts.ui.main.adapter.StudyTopCoursePackAdapter;
import com.melmemex.arts.ui.main.adapter.StudyTwoCoursePackAdapter;
import com.melmemex.arts.ui.my.studybaogao.MyStudyBaoGaoFragment;
import com.melmemex.arts.ui.wanzhuanyishu.gipage.GICourseFragment;
import com.melmemex.arts.ui.wanzhuanyishu.gipage.GiPageFragment;
import com.melmemex.arts.ui.wanzhuanyishu.gipage.GiPageSuiCaiFragment;
import com.melmemex.arts.ui.wanzhuanyishu.main.WanZhuanYiShuFragment;
import com.melmemex.arts.utils.Utils;
import com.prisavia.qysjui.qysjbanner.QYSJBanner;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as its own banner adapter and event handler, since initView registers this object with the
 * banner; fillBannerItem fills each page and onItemClick handles taps on it.
 */
public class MainStudyTabFragment extends BaseFragment implements QYSJBanner.Adapter<CornersGifView, XfgAppIndexEntity>, QYSJBanner.Event<CornersGifView, XfgAppIndexEntity> {

    private QYSJBanner banner;
    /**
     * Heading over the top list, shown only when setStudyLoading gets rows back.
     */
    private TextView yobaomingTV;
    /**
     * Heading over the middle list, shown only when setIngPackRecyclerData gets rows back.
     */
    private TextView tixingTV;
    /**
     * Heading over the record list, shown only when setEndRecyclerData gets rows back.
     */
    private TextView xuexiljTV;
    private RecyclerView studyRecordRecycler;
    private TextView goPayTV;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Top list of started courses; ingPackRecycler holds the middle study list and
     * studyRecordRecycler the paged record list.
     */
    private RecyclerView loadingPackRecycler;
    private RecyclerView ingPackRecycler;
    private RecyclerView menuRecycler;
    private MenuTabAdapter adapter;
    private StudyTopCoursePackAdapter topStudyCoursePackAdapter;
    private StudyTwoCoursePackAdapter bottomStudyCoursePackAdapter;
    private StudyEndCoursePackAdapter endStudyCoursePackAdapter;
    // null means the "all" category is selected
    private String courseCategoryId;
    /**
     * Page of the record list last asked for; starts at 1, goes up by one per more tap and drops
     * back to 1 in setStudyLoading.
     */
    private int pageNum = 1;
    /**
     * Shown only when the top, middle and record lists all come back empty.
     */
    private LinearLayout noDataLL;
    /**
     * Sign-up line filled by getMessage; hidden whenever a category other than the first tab is
     * picked.
     */
    private TextView messageTV;
    /**
     * Shown by getMessage and hidden along with messageTV when a specific category is picked;
     * tapping it opens MyStudyBaoGaoFragment.
     */
    private TextView pinglunTV;
    private LinearLayout bannerLL;

    private LinearLayout dataLL;

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_study;
    }

    @Override
    protected boolean isNavigationBar() {
        return false;
    }

    @Override
    protected void initView(Bundle state) {
        // Registers this fragment as both event handler and item filler for the banner; the page
        // views themselves come from the GetViewsType set at the end of this method.
        banner = findView(R.id.banner);
        banner.setmEvent(this);
        banner.setMAdapter(this);

        // The ids registered here are the ones handled in the switch in onClick.
        addOnClickById(R.id.goPayTV);
        addOnClickById(R.id.pinglunTV);
        addOnClickById(R.id.messagePointIV);
        addOnClickById(R.id.saomaPointIV);
        addOnClickById(R.id.moreTV);
        menuRecycler = findView(R.id.menuRecycler);
        bannerLL = findView(R.id.bannerLL);

        yobaomingTV = findView(R.id.yobaomingTV);
        tixingTV = findView(R.id.tixingTV);
        xuexiljTV = findView(R.id.xuexiljTV);
        pinglunTV = findView(R.id.pinglunTV);
        dataLL = findView(R.id.dataLL);
        noDataLL = findView(R.id.noDataLL);
        goPayTV = findView(R.id.goPayTV);
        refreshLayout = findView(R.id.refreshLayout);
        messageTV = findView(R.id.messageTV);

        loadingPackRecycler = findView(R.id.loadingPackRecycler);
        ingPackRecycler = findView(R.id.ingPackRecycler);
        studyRecordRecycler = findView(R.id.studyRecordRecycler);
        // Only the menu scrolls sideways; the three course lists use vertical managers.
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        menuRecycler.setLayoutManager(manager);
        loadingPackRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        ingPackRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        studyRecordRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new MenuTabAdapter(this);
        adapter.setType(1);
        menuRecycler.setAdapter(adapter);
        // Makes the tapped tab the only active one, then scrolls, updates the message views and
        // reloads the lists for the new filter.
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // oldPosition ends as the last tab that was active before the tap, or 0 if none
                // was; the same pass clears every active flag.
                int oldPosition = 0;
                for (int i = 0; i < MainStudyTabFragment.this.adapter.getData().size(); i++) {
                    if (MainStudyTabFragment.this.adapter.getData().get(i).isActivity()) {
                        oldPosition = i;
                    }
                    MainStudyTabFragment.this.adapter.getData().get(i).setActivity(false);
                }
                MainStudyTabFragment.this.adapter.getData().get(position).setActivity(true);
                MainStudyTabFragment.this.adapter.notifyDataSetChanged();
                // keep a neighbouring tab visible in the direction of movement
                if (oldPosition < position) {
                    // Example: moving from tab 1 to tab 3 scrolls to 4; moving from 3 to 1 scrolls
                    // to 0; tapping tab 0 while it is active takes the else branch and stays at 0.
                    if (position < MainStudyTabFragment.this.adapter.getData().size()) {
                        menuRecycler.scrollToPosition(position + 1);
                    } else {
                        menuRecycler.scrollToPosition(position);
                    }
                } else {
                    if (position > 0) {
                        menuRecycler.scrollToPosition(position - 1);
                    } else {
                        menuRecycler.scrollToPosition(position);
                    }
                }
                // Matches by name against the entry setMenuData puts at index 0. For that tab the
                // message request runs again and the filter is cleared. For any other tab the
                // message and pinglunTV views are hidden and the category id is stored as text.
                if (MainStudyTabFragment.this.adapter.getData().get(position).getName().equals("全部")) {
                    getMessage();
                    MainStudyTabFragment.this.courseCategoryId = null;
                } else {
                    pinglunTV.setVisibility(View.GONE);
                    messageTV.setVisibility(View.GONE);
                    MainStudyTabFragment.this.courseCategoryId = MainStudyTabFragment.this.adapter.getData().get(position).getId() + "";
                }
                // Runs after courseCategoryId is set, because every request in the chain reads the
                // field when it is built.
                setStudyLoading();
            }
        });
        topStudyCoursePackAdapter = new StudyTopCoursePackAdapter(this);
        bottomStudyCoursePackAdapter = new StudyTwoCoursePackAdapter(this);
        endStudyCoursePackAdapter = new StudyEndCoursePackAdapter(this);
        loadingPackRecycler.setAdapter(topStudyCoursePackAdapter);
        ingPackRecycler.setAdapter(bottomStudyCoursePackAdapter);
        studyRecordRecycler.setAdapter(endStudyCoursePackAdapter);

        // Top list rows are course objects themselves. The material button opens their image;
        // otherwise course type 1 opens GiPageFragment, type 2 opens GICourseFragment, and other
        // types do nothing.
        topStudyCoursePackAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.suicaiTV) {
                    GiPageSuiCaiFragment.show(mActivity, topStudyCoursePackAdapter.getData().get(position).getMakingsImg());
                } else if (topStudyCoursePackAdapter.getData().get(position).getCourseType() == 1) {
                    // Formats the current time with the shared YYYYMMDDHHMMSS formatter and
                    // compares it with the course start time. A positive difference opens the page
                    // with mode 1, and zero or negative opens it with mode 0.
                    long difference = Utils.calDateDifferent(Utils.YYYYMMDDHHMMSS.get().format(new Date()), topStudyCoursePackAdapter.getData().get(position).getCourseStartTimeYYYYMMDDHHMMSS());
                    if (difference > 0) {
                        GiPageFragment.show(mActivity, topStudyCoursePackAdapter.getData().get(position), 1);
                    } else {
                        GiPageFragment.show(mActivity, topStudyCoursePackAdapter.getData().get(position), 0);
                    }
                } else if (topStudyCoursePackAdapter.getData().get(position).getCourseType() == 2) {
                    GICourseFragment.show(mActivity, topStudyCoursePackAdapter.getData().get(position));
                }
            }
        });
        // Middle list rows wrap a course in getCourseInfo, which setIngPackRecyclerData only keeps
        // when it is non-null. Only the material, go and end buttons react.
        bottomStudyCoursePackAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.suicaiTV) {
                    GiPageSuiCaiFragment.show(mActivity, bottomStudyCoursePackAdapter.getData().get(position).getCourseInfo().getMakingsImg());
                } else if (view.getId() == R.id.goCourseTV || view.getId() == R.id.endCourseTV) {
                    // Records the study with type 2 before opening the page; the save request and
                    // the page opening do not wait for each other.
                    save(bottomStudyCoursePackAdapter.getData().get(position), 2);
                    if (bottomStudyCoursePackAdapter.getData().get(position).getCourseInfo().getCourseType() == 1) {
                        long difference = Utils.calDateDifferent(Utils.YYYYMMDDHHMMSS.get().format(new Date()), bottomStudyCoursePackAdapter.getData().get(position).getCourseInfo().getCourseStartTimeYYYYMMDDHHMMSS());
                        if (difference > 0) {
                            GiPageFragment.show(mActivity, bottomStudyCoursePackAdapter.getData().get(position).getCourseInfo(), 1);
                        } else {
                            GiPageFragment.show(mActivity, bottomStudyCoursePackAdapter.getData().get(position).getCourseInfo(), 0);
                        }
                    } else if (bottomStudyCoursePackAdapter.getData().get(position).getCourseInfo().getCourseType() == 2) {
                        GICourseFragment.show(mActivity, bottomStudyCoursePackAdapter.getData().get(position).getCourseInfo());
                    }

                }
            }
        });
        // Record rows open pages the same way as the middle list, but with no save call and with
        // the two-argument GiPageFragment.show, so no start time check is made here.
        endStudyCoursePackAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.suicaiTV) {
                    GiPageSuiCaiFragment.show(mActivity, endStudyCoursePackAdapter.getData().get(position).getCourseInfo().getMakingsImg());
                } else if (view.getId() == R.id.goCourseTV || view.getId() == R.id.endCourseTV) {
                    if (endStudyCoursePackAdapter.getData().get(position).getCourseInfo().getCourseType() == 1) {
                        GiPageFragment.show(mActivity, endStudyCoursePackAdapter.getData().get(position).getCourseInfo());
                    } else if (endStudyCoursePackAdapter.getData().get(position).getCourseInfo().getCourseType() == 2) {
                        GICourseFragment.show(mActivity, endStudyCoursePackAdapter.getData().get(position).getCourseInfo());
                    }

                }
            }
        });

        // Pull to refresh reruns the list chain and the banner. The message request runs only
        // while courseCategoryId is null, the same rule the menu click follows.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                setStudyLoading();
                getBannerData();
                if (MainStudyTabFragment.this.courseCategoryId == null) {
                    getMessage();
                }
                // The spinner stops right away, not when the requests finish; the chain's own wait
                // dialog covers that time.
                refreshLayout.setRefreshing(false);
            }
        });

        // Each banner page is a CornersGifView that fills the banner, is cropped to center, uses
        // the window background as cover color and gets 140 for each corner argument.
        banner.setGetViewsType(new QYSJBanner.GetViewsType() {
            @Override
            public View getViews() {
                CornersGifView cornersGifView = new CornersGifView(mActivity);
                cornersGifView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                cornersGifView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                cornersGifView.setCoverColor(ContextCompat.getColor(mActivity, R.color.window_background));
                cornersGifView.setRadians(140, 140, 140, 140);
                return cornersGifView;
            }
        });
    }

    @Override
    protected void initData() {
        setMenuData();
        setStudyLoading();
        getBannerData();
        getActivityImage();
        getMessage();
    }

    /**
     * Loads banner entries for location type 14. On each success, including after a refresh, the
     * dot indicator is turned off and the new list is handed to the banner.
     */
    private void getBannerData() {
        OkGo
                .<MyResponse<List<XfgAppIndexEntity>>>get("https://www.artstudio.example/api/system/app/appindex/list")
                .params("locationType", "14")
                .execute(new JsonCallback<MyResponse<List<XfgAppIndexEntity>>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<List<XfgAppIndexEntity>>> response) {
                        super.onSuccess(response);
                        banner.setDotViewShow(false);
                        banner.setData(response.body().getData());
                    }

                    @Override
                    public void onError(Response<MyResponse<List<XfgAppIndexEntity>>> response) {
                        super.onError(response);
                        // Errors only show a toast; appending "" turns a null exception message
                        // into the text null instead of passing null.
                        ToastUtils.showShort(response.getException().getMessage() + "");
                    }

                    @Override
                    public String getFormat() {
                        return "yyyy-MM-dd HH:mm:ss";
                    }
                });
    }

    /**
     * First step of the list chain: opens the wait dialog and loads started courses for the user
     * and category as one page of up to 1000 rows. Both success and failure move on to
     * setIngPackRecyclerData, so the later lists still load when this one fails.
     */
    public void setStudyLoading() {
        // Set back to 1 so the chain's last step replaces the record list instead of appending to
        // it.
        pageNum = 1;
        showWaitDialog();
        OkGo
                .<MyResponse<XfgCourseEntity>>get("https://www.artstudio.example/api/system/app/xfg/course/courseStartedList")
                .params("userId", AccountManage.getInstance().getUserInfo().getId())
                .params("courseCategoryId", courseCategoryId)
                .params("pageNum", 1)
                .params("pageSize", 1000)
                .params("courseType", 0)
                .execute(new JsonCallback<MyResponse<XfgCourseEntity>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<XfgCourseEntity>> response) {
                        super.onSuccess(response);
                        // A non-200 code keeps the previous rows and only shows the server
                        // message.
                        if (response.body().getCode() == 200) {
                            if (response.body().getRows().size() == 0) {
                                yobaomingTV.setVisibility(View.GONE);
                            } else {
                                yobaomingTV.setVisibility(View.VISIBLE);
                            }
                            // setNewInstance swaps in the new list as the adapter data and redraws
                            // it.
                            topStudyCoursePackAdapter.setNewInstance(response.body().getRows());
                        } else {
                            ToastUtils.showShort(response.body().getMsg());
                        }
                        setIngPackRecyclerData();
                    }

                    @Override
                    public void onError(Response<MyResponse<XfgCourseEntity>> response) {
                        super.onError(response);
                        ToastUtils.showShort(response.getException().getMessage() + "");
                        setIngPackRecyclerData();
                    }

                    @Override
                    public String getFormat() {
                        return "yyyy-MM-dd HH:mm:ss";
                    }
                });
    }

    /**
     * Second step: loads the user's study list of type 1 as one page of up to 1000 rows. Success
     * with any code goes on to setEndRecyclerData. A network error instead closes the wait dialog
     * and ends the chain, leaving the record list as it was.
     */
    public void setIngPackRecyclerData() {
        OkGo
                .<MyResponse<XfgUserStudyEntity>>get("https://www.artstudio.example/api/system/app/userStudy/list")
                .params("userId", AccountManage.getInstance().getUserInfo().getId())
                .params("courseCategoryId", courseCategoryId)
                .params("type", 1)
                .params("pageNum", 1)
                .params("pageSize", 1000)
                .params("courseType", 0)
                .execute(new JsonCallback<MyResponse<XfgUserStudyEntity>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<XfgUserStudyEntity>> response) {
                        super.onSuccess(response);
                        if (response.body().getCode() == 200) {
                            // The heading goes by the raw row count, taken before rows without
                            // course info are dropped below.
                            if (response.body().getRows().size() == 0) {
                                tixingTV.setVisibility(View.GONE);
                            } else {
                                tixingTV.setVisibility(View.VISIBLE);
                            }
                            List<XfgUserStudyEntity> list = new ArrayList<>();
                            for (int i = 0; i < response.body().getRows().size(); i++) {
                                if (response.body().getRows().get(i).getCourseInfo() != null) {
                                    list.add(response.body().getRows().get(i));
                                }
                            }
                            bottomStudyCoursePackAdapter.setNewInstance(list);
                        } else {
                            ToastUtils.showShort(response.body().getMsg());
                        }
                        setEndRecyclerData();
                    }

                    @Override
                    public void onError(Response<MyResponse<XfgUserStudyEntity>> response) {
                        super.onError(response);
                        hideWaitDialog();
                        ToastUtils.showShort(response.getException().getMessage() + "");
                    }

                    @Override
                    public String getFormat() {
                        return "yyyy-MM-dd HH:mm:ss";
                    }
                });
    }

    /**
     * Last step of the chain, also called alone by the more button. Loads the type 2 study list
     * ten rows per page at pageNum, sending the user id as both userId and appUserId, and closes
     * the wait dialog on success or error.
     */
    public void setEndRecyclerData() {
        OkGo
                .<MyResponse<XfgUserStudyEntity>>get("https://www.artstudio.example/api/system/app/userStudy/list")
                .params("userId", AccountManage.getInstance().getUserInfo().getId())
                .params("appUserId", AccountManage.getInstance().getUserInfo().getId())
                .params("courseCategoryId", courseCategoryId)
                .params("type", 2)
                .params("pageNum", pageNum)
                .params("pageSize", 10)
                .params("courseType", 0)
                .execute(new JsonCallback<MyResponse<XfgUserStudyEntity>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<XfgUserStudyEntity>> response) {
                        super.onSuccess(response);
                        if (response.body().getCode() == 200) {
                            if (response.body().getRows().size() == 0) {
                                xuexiljTV.setVisibility(View.GONE);
                                findView(R.id.moreTV).setVisibility(View.GONE);
                            } else {
                                xuexiljTV.setVisibility(View.VISIBLE);
                                // Example: 10 rows shows the more button, since a full page may
                                // have a next one; 7 rows hides it, and so do 0.
                                if (response.body().getRows().size() < 10) {
                                    findView(R.id.moreTV).setVisibility(View.GONE);
                                } else {
                                    findView(R.id.moreTV).setVisibility(View.VISIBLE);
                                }
                            }

                            // Reads the top and middle adapters, which are current because this
                            // request starts only after theirs finish in the chain; after a more
                            // tap they still hold the data from the last chain run.
                            if (topStudyCoursePackAdapter.getData().size() == 0 && response.body().getRows().size() == 0 && bottomStudyCoursePackAdapter.getData().size() == 0) {
                                noDataLL.setVisibility(View.VISIBLE);
                            } else {
                                noDataLL.setVisibility(View.GONE);
                            }
                            // Rows without course info are left out, as in the list above, because the
                            // adapter and the click handler read getCourseInfo() without checking it.
                            List<XfgUserStudyEntity> list = new ArrayList<>();
                            for (int i = 0; i < response.body().getRows().size(); i++) {
                                if (response.body().getRows().get(i).getCourseInfo() != null) {
                                    list.add(response.body().getRows().get(i));
                                }
                            }
                            // Page 1 replaces the record list and any later page appends to it.
                            // Only this check, the moreTV case in onClick and the reset in
                            // setStudyLoading use pageNum.
                            if (pageNum == 1) {
                                endStudyCoursePackAdapter.setNewInstance(list);
                            } else {
                                endStudyCoursePackAdapter.addData(list);
                            }
                        } else {
                            ToastUtils.showShort(response.body().getMsg());
                        }
                        hideWaitDialog();
                    }

                    @Override
                    public void onError(Response<MyResponse<XfgUserStudyEntity>> response) {
                        super.onError(response);
                        hideWaitDialog();
                        ToastUtils.showShort(response.getException().getMessage() + "");
                    }

                    @Override
                    public String getFormat() {
                        return "yyyy-MM-dd HH:mm:ss";
                    }
                });
    }

    /**
     * Fetches entries for location type 7 and posts only the first one to the event bus under the
     * tag show_activity; an empty or null list posts nothing.
     */
    private void getActivityImage() {
        OkGo
                .<MyResponse<List<XfgAppIndexEntity>>>get("https://www.artstudio.example/api/system/app/appindex/list")
                .params("locationType", "7")
                .execute(new JsonCallback<MyResponse<List<XfgAppIndexEntity>>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<List<XfgAppIndexEntity>>> response) {
                        super.onSuccess(response);
                        if (response.body().getData() != null && response.body().getData().size() > 0) {
                            EventBus.getDefault().post(response.body().getData().get(0), "show_activity");
                        }
                    }

                    @Override
                    public void onError(Response<MyResponse<List<XfgAppIndexEntity>>> response) {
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
     * Loads child categories of parent 1. On a non-200 code the menu is left as it was and only a
     * toast is shown.
     */
    public void setMenuData() {
        OkGo
                .<MyResponse<List<XfgCourseCategoryEntity>>>get("https://www.artstudio.example/api/system/app/category/courseCategoryList")
                .params("parentId", 1)
                .execute(new JsonCallback<MyResponse<List<XfgCourseCategoryEntity>>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<List<XfgCourseCategoryEntity>>> response) {
                        super.onSuccess(response);
                        if (response.body().getCode() == 200) {
                            // The extra entry is built with the active flag so the first tab
                            // starts selected, and it goes in before the list becomes adapter
                            // data, so menu position 0 is this entry after each successful load.
                            // Its id is never read, because the click handler checks the name
                            // first.
                            response.body().getData().add(0, new XfgCourseCategoryEntity("全部", true));
                            adapter.setNewInstance(response.body().getData());
                        } else {
                            ToastUtils.showShort(response.body().getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<MyResponse<List<XfgCourseCategoryEntity>>> response) {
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
     * Asks for the user's pending messages as a string map. A value of "1" under ucContentMsg
     * shows pinglunTV and leaves messageTV untouched. Otherwise "1" under userCourseMsg shows a
     * line that embeds courseName and startTime. Any other case hides both views. A null map
     * changes nothing.
     */
    private void getMessage() {
        OkGo
                .<MyResponse<Map<String, String>>>get("https://www.artstudio.example/api/system/app/xfg/userCourse/getMineMsg")
                .params("userId", AccountManage.getInstance().getUserInfo().getId())
                .execute(new JsonCallback<MyResponse<Map<String, String>>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<Map<String, String>>> response) {
                        super.onSuccess(response);
                        if (response.body().getCode() == 200) {
                            if (response.body().getData() != null) {
                                if (response.body().getData().get("ucContentMsg").equals("1")) {
                                    pinglunTV.setVisibility(View.VISIBLE);
                                } else if (response.body().getData().get("userCourseMsg").equals("1")) {
                                    messageTV.setText("您已报名" + response.body().getData().get("courseName") + " 将在" + response.body().getData().get("startTime") + "开课");
                                    messageTV.setVisibility(View.VISIBLE);
                                } else {
                                    messageTV.setVisibility(View.GONE);
                                    pinglunTV.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            ToastUtils.showShort(response.body().getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<MyResponse<Map<String, String>>> response) {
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
     * Handles the ids registered in initView; any other id falls through with no action.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.goPayTV:
                WanZhuanYiShuFragment.show(mActivity);
                break;
            case R.id.moreTV:
                // Moves to the next ten records; setEndRecyclerData appends them because pageNum
                // is now above 1.
                pageNum++;
                setEndRecyclerData();
                break;
            case R.id.pinglunTV:
                MyStudyBaoGaoFragment.show(mActivity);
                break;
            case R.id.saomaPointIV:
                // Opens the in-app browser on a relative page with a fixed title.
                BrowserFragment.show(mActivity, "如何上课", "message.html?id=how_to_take_classes&type=8");
                break;
            case R.id.messagePointIV:
                // Fetches the contact number first; see getPhone.
                getPhone();
                break;
        }
    }

    /**
     * Reads a config value whose number arrives in the msg field, not in data, and passes it to
     * Utils.openSystemPone. A null msg with code 200 only closes the dialog.
     */
    private void getPhone() {
        showWaitDialog();
        OkGo
                .<MyResponse<String>>get("https://www.artstudio.example/api/system/config/configKey/customer_mobile")
                .execute(new JsonCallback<MyResponse<String>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<String>> response) {
                        super.onSuccess(response);
                        if (response.body().getCode() == 200) {
                            if (response.body().getMsg() != null) {
                                Utils.openSystemPone(mActivity, response.body().getMsg());
                            }
                        } else {
                            ToastUtils.showShort(response.body().getMsg());
                        }
                        hideWaitDialog();
                    }

                    @Override
                    public void onError(Response<MyResponse<String>> response) {
                        super.onError(response);
                        hideWaitDialog();
                        ToastUtils.showShort(response.getException().getMessage() + "");
                    }

                    @Override
                    public String getFormat() {
                        return "yyyy-MM-dd HH:mm:ss";
                    }
                });
    }

    /**
     * Called for each banner page with the entry at that position; file type 1 loads getImg() as a
     * still image and type 3 loads it as an animated GIF.
     */
    @Override
    public void fillBannerItem(QYSJBanner banner, CornersGifView cornersGifView, XfgAppIndexEntity data, int position) {
        if (data.getFileType().equals("1")) {
            ImageLoader.loadImage(getImageLoader(), null, cornersGifView, data.getImg());
        } else if (data.getFileType().equals("2")) {
        } else if (data.getFileType().equals("3")) {
            ImageLoader.loadImageASGif(getImageLoader(), null, cornersGifView, data.getImg());
        }
    }

    /**
     * Banner taps pass the tapped entry to Utils.xfgIndexTypeTZ.
     */
    @Override
    public void onItemClick(QYSJBanner banner, CornersGifView cornersGifView, XfgAppIndexEntity data, int position) {
        Utils.xfgIndexTypeTZ(mActivity, data);
    }

    /**
     * Posts a JSON body with the row's id, the given type and studyStatus 1. The server message is
     * shown as a toast whether or not the code is 200.
     */
    private void save(XfgUserStudyEntity entity, int type) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", entity.getId());
        map.put("type", type);
        map.put("studyStatus", 1);
        OkGo
                .<MyResponse<String>>post("https://www.artstudio.example/api/system/app/userStudy/study")
                .upJson(new JSONObject(map))
                .execute(new JsonCallback<MyResponse<String>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<String>> response) {
                        super.onSuccess(response);
                        ToastUtils.showShort(response.body().getMsg());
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
}
