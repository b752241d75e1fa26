/*
 * Lays out a list of ButtonEntity items as a paged grid of buttons, with an optional page
 * indicator. The configuration setters only store values. setDataDefault reads them, builds every
 * row of buttons for every page up front into workbenchViewItemLLS, and then calls initPager,
 * which replaces any earlier pager and dot view. The inner PageAdapter creates no buttons; for
 * each page it gathers that page's prebuilt rows into a vertical wrapper. The pager reports page
 * changes back to this class, which passes the selected page on to the dot view.
 */
package com.prisavia.qysjui.qysjworkbench;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.prisavia.qysjui.qysjworkbench.bean.ButtonEntity;
import com.prisavia.qysjui.qysjworkbench.view.QYSJWorkbenchDotView;
import com.prisavia.qysjui.qysjworkbench.view.QYSJWorkbenchViewItemButton;
import com.prisavia.qysjui.qysjworkbench.view.QYSJWorkbenchViewItemLL;
import com.prisavia.qysjui.utils.QYSJUtils;
import com.prisavia.qysjui.utils.QYSJViewPager;
import com.prisavia.qysjui.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 工作台的ViewPager
 */
public class QYSJWorkbenchViewPager extends FrameLayout implements ViewPager.OnPageChangeListener {

    private static final String TAG = "QYSJWorkbenchViewPager";

    /**
     * Kept so the adapter can report zero pages before any data has been set.
     */
    private List<? extends Object> models; //数据集合

    private Event mEvent;
    private Adapter mAdapter;
    private QYSJViewPager mViewPager; //适配器ViewPager
    private QYSJWorkbenchDotView dotView; //点点
    private int position;

    /**
     * Rows per page, read by both setDataDefault and instantiateItem, so it must stay the same
     * between a build and the paging that follows.
     */
    private int lineNum = 1; //行数
    /**
     * Buttons per row. Together with lineNum it sets the page capacity, and both must be above
     * zero because their product divides the list size.
     */
    private int rowNum = 4; //列数
    private int pageNum; //总共的页数,不足一页按一页算

    /**
     * These dot sizes and margins are only handed to the dot view when setDot creates it.
     */
    private int width;
    private int height;
    private int maxNum;
    private int rightMargin;
    private int leftMargin;

    private int backgroundWidth;
    private int backgroundHeight;

    private Drawable deBackground = null;
    private Drawable acBackground = null;

    private Drawable leftTopViewDrawable; //左上角View的背景
    private int leftTopViewColor;
    private int lineNumBottomMargin; //行距

    private boolean dotViewShow = true; //是否显示小圆点

    /**
     * Every row of every page in order, lineNum rows per page; instantiateItem finds a page's rows
     * by that order.
     */
    private List<QYSJWorkbenchViewItemLL> workbenchViewItemLLS;

    /**
     * Only stores the values. They take effect on the next setDataDefault, when setDot passes them
     * to a new dot view.
     */
    public void setDotSetting(
            Drawable deBackground,
            Drawable acBackground,
            int width,int height,
            int maxNum,
            int rightMargin,int leftMargin){
        this.deBackground = deBackground;
        this.acBackground = acBackground;
        this.width = width;
        this.height = height;
        this.maxNum = maxNum;
        this.rightMargin = rightMargin;
        this.leftMargin = leftMargin;
    }

    public QYSJWorkbenchViewPager(@NonNull Context context) {
        super(context);
    }

    public QYSJWorkbenchViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public QYSJWorkbenchViewPager(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public QYSJWorkbenchViewPager(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * If both values are zero, buttons use the constructor without a background size; any non-zero
     * value selects the sized constructor.
     */
    public void setBackGroundSize(int width,int height){
        this.backgroundWidth = width;
        this.backgroundHeight = height;
    }

    /**
     * Passed to each button's constructor, so the values apply only to buttons built by a later
     * setDataDefault.
     */
    public void setRightTopTextParams(int color,Drawable drawable){
        this.leftTopViewDrawable = drawable;
        this.leftTopViewColor = color;
    }

    public void setDotViewShow(boolean dotViewShow) {
        this.dotViewShow = dotViewShow;
    }

    public void setLineNumBottomMargin(int lineNumBottomMargin) {
        this.lineNumBottomMargin = lineNumBottomMargin;
    }

    public void setDataCustom(List<? extends Object> models){
    }

    /**
     * A null or empty list logs and returns before anything is reset, so pages from an earlier
     * call stay shown. Event and Adapter must be set before this call, because they are attached
     * only while the buttons are built.
     */
    public void setDataDefault(List<ButtonEntity> models){
        if (QYSJUtils.isCollectionEmpty(models)){
            Log.e(TAG, "list is Empty");
            return;
        }
        workbenchViewItemLLS = new ArrayList<>();
        this.models = models;
        // Ceiling division: with 10 items, 1 row and 4 per row, 10/4 = 2, plus 1 for the remainder
        // of 2, gives 3 pages.
        pageNum = models.size() / (lineNum * rowNum) + ((models.size() % (lineNum * rowNum) > 0)? 1 : 0);

        for (int k = 0 ; k < pageNum ; k++){
            for (int i = 0 ; i < lineNum ; i++){
                QYSJWorkbenchViewItemLL workbenchViewItemLL = new QYSJWorkbenchViewItemLL(getContext(),rowNum,lineNumBottomMargin);
                workbenchViewItemLLS.add(workbenchViewItemLL);
                for (int setRowNum = 0 ; setRowNum < rowNum ; setRowNum ++){
                    // 当前页当前行第一个按钮的下标
                    final int baseIndex = rowNum * i + rowNum * lineNum * k;
                    // With 2 rows of 4, page 1, row 0, column 3 gives 0 + 8 + 3 = 11.
                    final int index = baseIndex + setRowNum;
                    if (QYSJUtils.isIndexNotOutOfBounds(index,models)){
                        final ButtonEntity model = models.get(index);
                        // A null entry adds no view, so that row has one weighted child fewer and
                        // its other buttons widen.
                        if (model != null) {
                            QYSJWorkbenchViewItemButton workbenchViewItemButton;
                            if (backgroundWidth == 0 && backgroundHeight == 0){
                                workbenchViewItemButton = new QYSJWorkbenchViewItemButton(getContext(),leftTopViewColor,leftTopViewDrawable);
                            }else {
                                workbenchViewItemButton = new QYSJWorkbenchViewItemButton(getContext(),leftTopViewColor,leftTopViewDrawable,backgroundWidth,backgroundHeight);
                            }
                            workbenchViewItemButton.updateDefault(model);

                            if (mEvent != null) {
                                workbenchViewItemButton.setOnClickListener(new Utils.OnSingleClickListener() {
                                    @Override
                                    public void onSingleClick(View v) {
                                        mEvent.onItemClick(QYSJWorkbenchViewPager.this, v, model, index);
                                    }
                                });
                            }

                            // mAdapter != null 填充实体
                            if (mAdapter != null) {
                                // The adapter runs after updateDefault, so it can override the
                                // default content of the button.
                                mAdapter.fillBannerItem(QYSJWorkbenchViewPager.this, workbenchViewItemButton, model, index);
                            }
                            workbenchViewItemLL.addView(workbenchViewItemButton);
                            // MATCH_PARENT width with weight 1 makes all buttons in a row share
                            // its width equally.
                            workbenchViewItemButton.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 1));
                        }
                    }else {
                        // Slots past the end of the list get an empty button, so buttons on the
                        // last page keep the width of buttons in full rows.
                        final QYSJWorkbenchViewItemButton workbenchViewItemButton = new QYSJWorkbenchViewItemButton(getContext());
                        workbenchViewItemLL.addView(workbenchViewItemButton);
                        workbenchViewItemButton.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 1));
                    }
                }
            }
        }

        initPager();
    }

    private void initPager() {
        // The old pager is removed only while it is still a child here; a fresh pager with a new
        // PageAdapter then takes its place.
        if (mViewPager != null && this.equals(mViewPager.getParent())) {
            removeView(mViewPager);
            mViewPager = null;
        }
        this.mViewPager = new QYSJViewPager(getContext());
        this.mViewPager.setOffscreenPageLimit(1);
        this.mViewPager.setAdapter(new PageAdapter());
        this.mViewPager.addOnPageChangeListener(this);
        this.mViewPager.setPageChangeDuration(800);

        FrameLayout.LayoutParams paramsVp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        paramsVp.setMargins(0,0, 0, 0);
        // Index 0 places the pager under the dot view, which is added later and drawn on top of
        // it.
        addView(mViewPager, 0, paramsVp);

        // Each rebuild replaces the dot view added by an earlier build.
        if (dotView != null) {
            removeView(dotView);
            dotView = null;
        }
        setDot();
    }

    private void setDot(){
        // With one page, or with the dots turned off, no dot view exists, which is why
        // onPageSelected checks for null.
        if (pageNum > 1 && dotViewShow) {
            dotView = new QYSJWorkbenchDotView(getContext(),pageNum,deBackground,acBackground,width,height,maxNum,rightMargin,leftMargin);
            FrameLayout.LayoutParams dotViewParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            dotViewParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            addView(dotView);
            dotView.setLayoutParams(dotViewParams);
        }
    }

    public void setmAdapter(Adapter mAdapter) {
        this.mAdapter = mAdapter;
    }

    public void setmEvent(Event mEvent) {
        this.mEvent = mEvent;
    }

    public void setLineNum(int lineNum) {
        this.lineNum = lineNum;
    }

    public void setRowNum(int rowNum) {
        this.rowNum = rowNum;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (null != dotView){
            dotView.updateStatus(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private class PageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return models == null ? 0 : pageNum;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // When no rows have been built, this returns null and adds nothing to the container.
            if (QYSJUtils.isCollectionEmpty(workbenchViewItemLLS)){
                return null;
            }

            LinearLayout linearLayout = new LinearLayout(getContext());
            LayoutParams layoutParams1 = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
            layoutParams1.bottomMargin = lineNumBottomMargin;
            linearLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setWeightSum(lineNum);
            for (int k = 0 ; k < lineNum ; k++) {
                // Rows for page p sit at indexes lineNum*p up to lineNum*p+lineNum-1; with 2 rows,
                // page 1 uses indexes 2 and 3.
                QYSJWorkbenchViewItemLL linearLayoutR = workbenchViewItemLLS.get((lineNum * position) + k);

                //解决缓存问题
                ViewParent parent = linearLayoutR.getParent();
                if (parent != null){
                    ((ViewGroup)parent).removeView(linearLayoutR);
                }

                linearLayout.addView(linearLayoutR);
            }
            ViewParent parent = linearLayout.getParent();
            if (parent != null){
                ((ViewGroup)parent).removeView(linearLayout);
            }
            container.addView(linearLayout);

            return linearLayout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The rows stay in workbenchViewItemLLS and are attached again when this page is next
            // instantiated.
            container.removeView((View) object);
        }
    }

    public interface Adapter<V extends View, M> {

        /**
         * Called once for each real button during setDataDefault, with the absolute list index of
         * its model.
         */
        void fillBannerItem(QYSJWorkbenchViewPager banner, V view, M model, int position);

    }

    public interface Event<V extends View, M> {

        /**
         * Called from the button's OnSingleClickListener with the clicked button, its model and
         * its absolute list index.
         */
        void onItemClick(QYSJWorkbenchViewPager banner, V view, M model, int position);

    }
}
