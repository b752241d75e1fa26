/*
 * Main header combining a top tab menu, a bottom tab menu and a workbench pager of four fixed
 * buttons. The view implements the pager's Adapter, so the pager calls fillBannerItem for each
 * button to style its text and load its icon. Order matters: each click listener must be set
 * before the matching setTopMenuTabData or setBottomMenuTabData call, because those calls read the
 * listener when they build their adapters. setCallBack both stores the callback and fills the
 * pager, whose icon loading needs mCallback. Only the (Context, Activity) constructor sets
 * mActivity, which the tab adapters and fillBannerItem use.
 */
package com.melmemex.arts.ui.wanzhuanyishu.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.melmemex.arts.R;
import com.melmemex.arts.common.utils.ImageLoader;
import com.melmemex.arts.common.utils.ViewHolder;
import com.melmemex.arts.entity.XfgCourseCategoryEntity;
import com.melmemex.arts.instance.AccountManage;
import com.melmemex.arts.ui.wanzhuanyishu.adapter.WanZhuanYiShuTabMenuAdapter;
import com.melmemex.arts.utils.ImageUtils;
import com.prisavia.qysjui.qysjworkbench.QYSJWorkbenchViewPager;
import com.prisavia.qysjui.qysjworkbench.bean.ButtonEntity;
import com.prisavia.qysjui.qysjworkbench.view.QYSJWorkbenchViewItemButton;

import java.util.ArrayList;
import java.util.List;

public class ViewWanZhuanYiShuHeader extends LinearLayout implements QYSJWorkbenchViewPager.Adapter<QYSJWorkbenchViewItemButton, ButtonEntity> {
    private Context mContext;
    private RecyclerView topMenuRecycler;
    private QYSJWorkbenchViewPager workbenchQYSJ;
    private Activity mActivity;
    private ViewHolder.Callback mCallback;
    private OnItemClickListener onTopItemClickListener;
    private OnItemClickListener onBottomItemClickListener;

    private RecyclerView bottomMenuRecycler;

    public ViewWanZhuanYiShuHeader(Context context) {
        super(context);
        init(context, null);
    }

    public ViewWanZhuanYiShuHeader(Context context, @Nullable Activity activity) {
        super(context);
        init(context, activity);
    }

    public ViewWanZhuanYiShuHeader(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, null);
    }

    public ViewWanZhuanYiShuHeader(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, null);
    }

    private void init(Context context, @Nullable Activity activity) {
        mContext = context;
        mActivity = activity;
        LayoutInflater.from(context).inflate(R.layout.view_waizhuanyishu_header, this);
        topMenuRecycler = findViewById(R.id.topMenuRecycler);
        bottomMenuRecycler = findViewById(R.id.bottomMenuRecycler);
        workbenchQYSJ = findViewById(R.id.workbenchQYSJ);

        // When AccountManage reports phone type "pad", the pager's existing layout params get a
        // height equal to the dip2px result for 300. The params object is edited in place, and the
        // cast assumes a LinearLayout parent.
        if (AccountManage.getInstance().getPhoneType().equals("pad")) {
            LayoutParams layoutParams = (LayoutParams) workbenchQYSJ.getLayoutParams();
            layoutParams.height = ImageUtils.dip2px(mContext, 300);
        }

        // The top menu is a horizontal list whose manager refuses horizontal scrolling, while the
        // bottom menu below gets an ordinary horizontal manager.
        LinearLayoutManager ll = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                // 禁止左右滑动
                return false;
            }
        };
        topMenuRecycler.setLayoutManager(ll);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        bottomMenuRecycler.setLayoutManager(layoutManager);

    }

    /**
     * Setting the callback is what loads the workbench buttons, so it must come after construction
     * and cannot be skipped.
     */
    public void setCallBack(ViewHolder.Callback callBack) {
        this.mCallback = callBack;
        setWorkbenchQYSJData();
    }

    /**
     * Passes the pager's item event handler straight through to the pager.
     */
    public void setWorkbenchViewOnItemClickListener(QYSJWorkbenchViewPager.Event<QYSJWorkbenchViewItemButton, ButtonEntity> event) {
        workbenchQYSJ.setmEvent(event);
    }

    public void setTopMenuItemClickListener(OnItemClickListener listener) {
        this.onTopItemClickListener = listener;
    }

    public void setBottomMenuItemClickListener(OnItemClickListener listener) {
        this.onBottomItemClickListener = listener;
    }

    public void setTopMenuTabData(List<XfgCourseCategoryEntity> data) {
        // A new adapter is built on every call and takes onTopItemClickListener as it is at that
        // moment; a listener set later does not reach this adapter.
        WanZhuanYiShuTabMenuAdapter adapter = new WanZhuanYiShuTabMenuAdapter(mActivity, mCallback);
        topMenuRecycler.setAdapter(adapter);
        adapter.setOnItemClickListener(onTopItemClickListener);
        adapter.setNewInstance(data);
    }

    public void setBottomMenuTabData(List<XfgCourseCategoryEntity> data) {
        // Same pattern as the top menu, with onBottomItemClickListener captured at call time.
        WanZhuanYiShuTabMenuAdapter adapter = new WanZhuanYiShuTabMenuAdapter(mActivity, mCallback);
        bottomMenuRecycler.setAdapter(adapter);
        adapter.setOnItemClickListener(onBottomItemClickListener);
        adapter.setNewInstance(data);
    }

    /**
     * Builds four entries with ids 1 to 4, each with a label and a mipmap resource. It configures
     * the pager with line count 1, row count 4 and this view as adapter before handing it the
     * list. Each call rebuilds the list from scratch.
     */
    public void setWorkbenchQYSJData() {
        List<ButtonEntity> temp = new ArrayList<>();
        temp.add(new ButtonEntity("作品点评", 1, R.mipmap.wanzhuanyishu_tab_2));
        temp.add(new ButtonEntity("邀请有礼", 2, R.mipmap.my_fuli_item1));
        temp.add(new ButtonEntity("助力公益", 3, R.mipmap.wanzhuanyishu_tab_1));
        temp.add(new ButtonEntity("限时秒杀", 4, R.mipmap.my_fuli_item3));
        workbenchQYSJ.setLineNum(1);
        workbenchQYSJ.setRowNum(4);
        workbenchQYSJ.setmAdapter(this);
        workbenchQYSJ.setDotViewShow(false);
        workbenchQYSJ.setDataDefault(temp);
    }

    /**
     * Styles one pager button. The text loses its compound drawables and is centered at size 10 on
     * the bg_my_header_fuli_itme background, which is fetched with mActivity as context, so
     * mActivity must be non-null.
     */
    @Override
    public void fillBannerItem(QYSJWorkbenchViewPager qysjWorkbenchViewPager, QYSJWorkbenchViewItemButton qysjWorkbenchViewItemButton, ButtonEntity buttonEntity, int position) {
        TextView textView = qysjWorkbenchViewItemButton.getTextView();
        textView.setCompoundDrawables(null, null, null, null);
        textView.setTextSize(10);
        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.main_yl));
        textView.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.bg_my_header_fuli_itme));
        textView.setGravity(Gravity.CENTER);
        // Width 150, height 55 and top margin 15 are set as raw pixels, not converted from dip
        // like the icon size below. The cast assumes the text view sits in a LinearLayout.
        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) textView.getLayoutParams();
        layoutParams1.width = 150;
        layoutParams1.height = 55;
        layoutParams1.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams1.topMargin = 15;
        textView.setLayoutParams(layoutParams1);

        ImageView imageView = qysjWorkbenchViewItemButton.getImageView();
        // The icon gets fresh 120-dip square params centered at the top, replacing whatever params
        // it had.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ImageUtils.dip2px(getContext(), 120), ImageUtils.dip2px(getContext(), 120));
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        imageView.setLayoutParams(layoutParams);

        // The icon comes from the entity's drawableTop through the callback's image loader, which
        // needs setCallBack to have run first.
        ImageLoader.loadImageASGif(mCallback.getImageLoader(), null, imageView, buttonEntity.getDrawableTop());
    }
}
