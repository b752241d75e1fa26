/*
 * Header view with two lists: a vertical course list filled by setRecycleData and a horizontal
 * carousel of works filled by setZuoPinRecyclerData. Each setter builds a new adapter, hands it
 * the caller's list and click listener, and shows or hides its list depending on whether that list
 * is empty, while setType can hide both at once. In the carousel one item is flagged as active;
 * after each user drag settles, the flag moves to the item after the first visible one and the
 * carousel smooth-scrolls to it. Adapters receive mActivity and mCallback, which only the
 * three-argument constructor sets; the other constructors leave them null.
 */
package com.melmemex.arts.ui.wanzhuanyishu.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.melmemex.arts.R;
import com.melmemex.arts.common.utils.ViewHolder;
import com.melmemex.arts.common.utils.log.KLog;
import com.melmemex.arts.entity.XfgCourseEntity;
import com.melmemex.arts.entity.XfgUcContentEntity;
import com.melmemex.arts.instance.AccountManage;
import com.melmemex.arts.ui.main.adapter.CoursePackAdapter;
import com.melmemex.arts.ui.wanzhuanyishu.adapter.WanZhuanYiShuCategoryAdapter;
import com.melmemex.arts.utils.CenterLayoutManager;
import com.melmemex.arts.utils.ImageUtils;

import java.util.List;

public class ViewWanZhuanYiShuCategoryHeader extends LinearLayout {
    private Context mContext;
    private RecyclerView recycler;
    private RecyclerView zuoPinRecycler;
    private Activity mActivity;
    private CenterLayoutManager layoutManager;
    private ViewHolder.Callback mCallback;
    private List<XfgUcContentEntity> zuoPinRecyclerData;
    private WanZhuanYiShuCategoryAdapter wanZhuanYiShuCategoryAdapter;
    /**
     * Set when the user starts dragging the carousel and cleared when that drag settles, so only
     * user drags move the active item.
     */
    private boolean isScroll;

    public ViewWanZhuanYiShuCategoryHeader(Context context) {
        super(context);
        init(context, null, null);
    }

    public ViewWanZhuanYiShuCategoryHeader(Context context, @Nullable Activity activity, @Nullable ViewHolder.Callback callback) {
        super(context);
        init(context, activity, callback);
    }

    public ViewWanZhuanYiShuCategoryHeader(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, null, null);
    }

    public ViewWanZhuanYiShuCategoryHeader(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, null, null);
    }

    private void init(Context context, @Nullable Activity activity, @Nullable ViewHolder.Callback callback) {
        mContext = context;
        mActivity = activity;
        mCallback = callback;
        LayoutInflater.from(context).inflate(R.layout.view_waizhuanyishu_category_header, this);
        recycler = findViewById(R.id.recycler);

        zuoPinRecycler = findViewById(R.id.zuoPinRecycler);// RecyclerView
        // The carousel gets the CenterLayoutManager kept in layoutManager, because the scroll
        // logic later queries and smooth-scrolls through it; the course list gets a plain vertical
        // LinearLayoutManager.
        layoutManager = new CenterLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        zuoPinRecycler.setLayoutManager(layoutManager);
        recycler.setLayoutManager(new LinearLayoutManager(mContext));

        // The cast assumes the carousel's parent in the inflated layout is a LinearLayout. When
        // AccountManage reports phone type "pad", the height becomes twice the dip2px result for
        // 480; for example, if dip2px returns 960, the height is 1920 px.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)zuoPinRecycler.getLayoutParams();
        if(AccountManage.getInstance().getPhoneType().equals("pad")){
            layoutParams.height = ImageUtils.dip2px(this.getContext(), 480) * 2;
            zuoPinRecycler.setLayoutParams(layoutParams);
        }
    }

    public void setRecycleData(List<XfgCourseEntity> data, OnItemClickListener listener) {
        // data must be non-null. An empty list hides the course list and returns before any
        // adapter is made, so whatever adapter was attached before stays in place.
        if(data.size() == 0){
            recycler.setVisibility(GONE);
            return;
        } else {
            recycler.setVisibility(VISIBLE);
        }

        // Each call creates a fresh adapter with the shared callback, replacing the previous one
        // on the list.
        CoursePackAdapter adapter = new CoursePackAdapter(mCallback);
        adapter.setOnItemClickListener(listener);
        recycler.setAdapter(adapter);
        adapter.setNewInstance(data);
    }

    /**
     * 控制两个列表的显示与隐藏，type为1的时候全部隐藏
     */
    public void setType(int type){
        if(type == 1){
            zuoPinRecycler.setVisibility(GONE);
            recycler.setVisibility(GONE);
        } else {
            zuoPinRecycler.setVisibility(VISIBLE);
            recycler.setVisibility(VISIBLE);
        }
    }

    public void setZuoPinRecyclerData(List<XfgUcContentEntity> data, OnItemClickListener listener, UpdateRefreshEnabled updateRefreshEnabled) {
        zuoPinRecyclerData = data;

        // Marks the starting active item. With two or more items it is index 1, so five items flag
        // the second one; with a single item it is index 0. The flag is written into the caller's
        // entity objects.
        if(data.size() == 0) {
            zuoPinRecycler.setVisibility(GONE);
        } else {
            zuoPinRecycler.setVisibility(VISIBLE);
            if(data.size() > 1) {
                data.get(1).setActivity(true);
            } else {
                data.get(0).setActivity(true);
            }
        }

        wanZhuanYiShuCategoryAdapter = new WanZhuanYiShuCategoryAdapter(mActivity, mCallback);
        // The wrapper forwards every click unchanged to listener, which is called without a null
        // check and so must be non-null.
        wanZhuanYiShuCategoryAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int position) {
                listener.onItemClick(baseQuickAdapter, view, position);
            }
        });
        zuoPinRecycler.setAdapter(wanZhuanYiShuCategoryAdapter);
        wanZhuanYiShuCategoryAdapter.setNewInstance(data);

        // Scrolls to position 1 to match the item flagged above; with a single item nothing moves.
        if(data.size() > 1){
            layoutManager.smoothScrollToPosition(zuoPinRecycler, new RecyclerView.State(), 1);
        }
        zuoPinRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Reads the list captured by this call; with one or no items there is no next item
                // to move to, so the settle logic is skipped.
                if(data.size() <= 1) {
                    return;
                }
                // Only a drag sets isScroll, so the idle state reached after the
                // smoothScrollToPosition below does not trigger another step.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    isScroll = true;
                }
                if (newState == RecyclerView.SCROLL_STATE_IDLE && isScroll) {
                    isScroll = false;
                    int childCount = layoutManager.getChildCount();
                    int itemCount = layoutManager.getItemCount();
                    // Despite its name, lastPosition is the first visible item, and the item after
                    // it becomes active; for example, if items 2 and 3 are visible, item 3 is
                    // flagged and scrolled to.
                    int lastPosition = layoutManager.findFirstVisibleItemPosition();

                    KLog.d(childCount + "," + itemCount + "," + lastPosition);

                    // Clears every flag first so the newly active item is the only flagged one.
                    for(int i = 0; i < data.size(); i++){
                        if(data.get(i).isActivity()){
                            data.get(i).setActivity(false);
                        }
                    }
                    data.get(lastPosition + 1).setActivity(true);

                    layoutManager.smoothScrollToPosition(zuoPinRecycler, new RecyclerView.State(), lastPosition + 1);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * Callback for switching refresh on or off; an instance is passed into setZuoPinRecyclerData.
     */
    public interface UpdateRefreshEnabled {
        void setRefreshEnabled(boolean enabled); // 设置是否允许刷新
    }
}
