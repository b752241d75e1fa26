/*
 * Builds one page view per model, lets the caller's Adapter fill each, then hands the list to a
 * ViewPager through PageAdapter and rebuilds the dot indicator. autoPlayTask, posted on a
 * main-looper Handler, moves to the next page and reposts itself every AUTO_PLAY_INTERVAL ms until
 * fewer than two pages remain. The autoPlay flag records whether playing was requested, so
 * reattaching can repost the task after a detach removed it. The pager's page-change listener
 * keeps the dot indicator's selected dot on the current page.
 */
package com.prisavia.qysjui.qysjbanner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.prisavia.qysjui.qysjworkbench.view.QYSJWorkbenchDotView;
import com.prisavia.qysjui.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Auto-playing banner: one page per model, filled by the caller's Adapter, clicks reported to the
 * caller's Event. setData starts the auto play; it pauses while the banner is detached.
 */
public class QYSJBanner extends FrameLayout {

    //自动轮播间隔
    private static final int AUTO_PLAY_INTERVAL = 3000;

    /**
     * Created in init, which every constructor calls, so it is non-null once the banner exists.
     */
    private ViewPager mViewPager;
    /**
     * Null unless the last setData showed dots for more than one page; each setData removes and
     * replaces it.
     */
    private QYSJWorkbenchDotView dotView; //点点
    private Adapter mAdapter;
    private Event mEvent;
    /**
     * When set, it wins over itemLayout in createItemView and is called once per model. A view
     * that already has a parent can't be added to the pager again, so it should return a new view
     * on each call.
     */
    private GetViewsType getViewsType;
    private boolean dotViewShow = true; //是否显示小圆点
    /**
     * Written by startAutoPlay and stopAutoPlay, read only by onAttachedToWindow.
     */
    private boolean autoPlay;
    /**
     * Replaced as a whole by setData; autoPlayTask reads its size as the page count.
     */
    private List<View> views = new ArrayList<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable autoPlayTask = new Runnable() {
        @Override
        public void run() {
            // With zero or one page the task ends without reposting, so paging stays stopped until
            // startAutoPlay or a reattach posts it again.
            if (views.size() > 1) {
                // With 3 pages: item 1 gives 2 (smooth scroll), item 2 gives (2 + 1) % 3 = 0
                // (jump).
                int next = (mViewPager.getCurrentItem() + 1) % views.size();
                // Back to the first page without scrolling through all the others.
                mViewPager.setCurrentItem(next, next != 0);
                // The task reposts itself; this is the only thing that keeps the loop going.
                handler.postDelayed(this, AUTO_PLAY_INTERVAL);
            }
        }
    };

    public QYSJBanner(@NonNull Context context) {
        super(context);
        init(context);
    }

    public QYSJBanner(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public QYSJBanner(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mViewPager = new ViewPager(context);
        addView(mViewPager, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Registered once on the pager, so it keeps working across the new adapters that setData
        // installs.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (dotView != null) {
                    // The indicator was built with the page count, so page position and dot index
                    // match.
                    dotView.updateStatus(position);
                }
            }
        });
    }

    /**
     * Read only inside setData, so a new Adapter changes nothing until the next setData.
     */
    public void setMAdapter(Adapter adapter) {
        this.mAdapter = adapter;
    }

    /**
     * Read when a page is clicked, so it can be set before or after setData.
     */
    public void setmEvent(Event event) {
        this.mEvent = event;
    }

    public void setGetViewsType(GetViewsType getViewsType) {
        this.getViewsType = getViewsType;
    }

    /**
     * Read by the next setData.
     */
    public void setDotViewShow(boolean dotViewShow) {
        this.dotViewShow = dotViewShow;
    }

    public void setData(List<? extends Object> models) {
        setData(0, models);
    }

    /**
     * Builds one page per model: from GetViewsType if set, else from itemLayout if not 0, else a
     * center-cropped ImageView. Each page is handed to the Adapter, then auto play starts. No
     * models (null) gives no pages.
     */
    public void setData(@LayoutRes int itemLayout, List<? extends Object> models) {
        List<View> newViews = new ArrayList<>();
        // With null the loop runs zero times: no pages, no dots, and startAutoPlay's task finds
        // nothing to do.
        if (models == null) {
            models = new ArrayList<>();
        }
        for (int i = 0; i < models.size(); i++) {
            final View itemView = createItemView(itemLayout);
            final Object model = models.get(i);
            // A final copy of the index, which the click listener captures.
            final int position = i;
            itemView.setOnClickListener(new Utils.OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (mEvent != null) {
                        mEvent.onItemClick(QYSJBanner.this, itemView, model, position);
                    }
                }
            });
            // The Adapter runs after the click listener is set; without an Adapter the page stays
            // as created.
            if (mAdapter != null) {
                mAdapter.fillBannerItem(this, itemView, model, position);
            }
            newViews.add(itemView);
        }
        // Replaced before the new adapter is installed, so the already-posted task sees the new
        // page count.
        views = newViews;
        mViewPager.setAdapter(new PageAdapter(newViews));

        // Removing the old indicator keeps repeated setData calls from stacking indicators.
        if (dotView != null) {
            removeView(dotView);
            dotView = null;
        }
        // A single page gets no dots.
        if (dotViewShow && newViews.size() > 1) {
            dotView = new QYSJWorkbenchDotView(getContext(), newViews.size(), null, null, 0, 0, 0, 0, 0);
            FrameLayout.LayoutParams dotViewParams = new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            dotViewParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            // Added after the pager, so the FrameLayout draws the dots over the pages at the
            // bottom centre.
            addView(dotView, dotViewParams);
        }
        // Restarts the timer, so the first advance comes AUTO_PLAY_INTERVAL ms after this call.
        startAutoPlay();
    }

    private View createItemView(int itemLayout) {
        if (getViewsType != null) {
            return getViewsType.getViews();
        }
        if (itemLayout != 0) {
            // The pager supplies layout params for the inflated root; attachToRoot is false
            // because PageAdapter adds the view itself.
            return LayoutInflater.from(getContext()).inflate(itemLayout, mViewPager, false);
        }
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    public void startAutoPlay() {
        autoPlay = true;
        // Removing the pending task first means repeated calls still leave one task queued, not
        // several that would page faster.
        handler.removeCallbacks(autoPlayTask);
        handler.postDelayed(autoPlayTask, AUTO_PLAY_INTERVAL);
    }

    public void stopAutoPlay() {
        autoPlay = false;
        handler.removeCallbacks(autoPlayTask);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // After stopAutoPlay the flag is false, so a reattach does not restart paging.
        if (autoPlay) {
            handler.removeCallbacks(autoPlayTask);
            handler.postDelayed(autoPlayTask, AUTO_PLAY_INTERVAL);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pauses only; autoPlay is kept so the banner resumes when attached again.
        handler.removeCallbacks(autoPlayTask);
        super.onDetachedFromWindow();
    }

    /**
     * Uses each page view as its own key object, which isViewFromObject checks by identity.
     */
    private static class PageAdapter extends PagerAdapter {
        private final List<View> pages;

        PageAdapter(List<View> pages) {
            this.pages = pages;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view = pages.get(position);
            // Added on instantiate and removed in destroyItem, so a view is in the pager at most
            // once at a time.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }

    public interface Adapter<V extends View, M> {

        void fillBannerItem(QYSJBanner banner, V itemView, M model, int position);

    }

    public interface Event<V extends View, M> {

        void onItemClick(QYSJBanner banner, V itemView, M model, int position);

    }

    /**
     * Factory of the page views.
     */
    public interface GetViewsType {

        View getViews();

    }
}
