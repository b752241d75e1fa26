/*
 * Builds a header view from one layout that holds a horizontal menu list, a banner and a task
 * container, and fills the menu with four fixed categories. initView runs from every constructor,
 * so the child views exist before any setter is called. setTabMenuData keeps one selected tab in a
 * local entity list: a tap clears every flag, marks the tapped tab, redraws the list, scrolls a
 * neighbour into view and passes the tapped entity to the caller's listener. The owner gets the
 * banner and task container through getters and fills them itself.
 */
package com.melmemex.arts.ui.main.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.melmemex.arts.R;
import com.melmemex.arts.common.utils.ViewHolder;
import com.melmemex.arts.entity.XfgCourseCategoryEntity;
import com.melmemex.arts.ui.main.adapter.ShowHeaderTabAdapter;
import com.prisavia.qysjui.qysjbanner.QYSJBanner;

import java.util.ArrayList;
import java.util.List;

public class ViewShowHeader extends FrameLayout {

    private Context mContext;
    private ViewHolder.Callback mCallback;

    /*****************************论坛菜单  *******************************/
    private RecyclerView menuRecycler;
    /*****************************论坛活动  *******************************/
    private QYSJBanner topUcccontentPage;
    /*****************************论坛任务  *******************************/
    private LinearLayout taskLL;

    public ViewShowHeader(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public ViewShowHeader(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ViewShowHeader(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        // The layout is inflated into this frame itself, so the findViewById calls below search
        // its new children.
        LayoutInflater.from(context).inflate(R.layout.view_show_header, this);

        menuRecycler = findViewById(R.id.menuRecycler);
        topUcccontentPage = findViewById(R.id.topUcccontentPage);
        taskLL = findViewById(R.id.taskLL);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        //设置默认显示方式,水平，还是垂直
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        menuRecycler.setLayoutManager(layoutManager);
    }

    public void setCallBack(ViewHolder.Callback callBack) {
        mCallback = callBack;
    }

    /*****************************

     设置 论坛菜单布局 布局内数据

     *******************************/
    @SuppressLint("NotifyDataSetChanged")
    public void setTabMenuData(ViewShowHeader.OnItemMenuListener onItemMenuListener) {
        // Each call builds a new adapter and a new list, so calling it again replaces the earlier
        // tabs and the click handler.
        ShowHeaderTabAdapter tabAdapter = new ShowHeaderTabAdapter();
        menuRecycler.setAdapter(tabAdapter);
        List<XfgCourseCategoryEntity> entities = new ArrayList<>();
        XfgCourseCategoryEntity xfg = new XfgCourseCategoryEntity();
        xfg.setName("关注");
        xfg.setActivity(false);
        entities.add(xfg);
        XfgCourseCategoryEntity xfg2 = new XfgCourseCategoryEntity();
        xfg2.setName("推荐");
        xfg2.setActivity(true);
        entities.add(xfg2);
        XfgCourseCategoryEntity xfg3 = new XfgCourseCategoryEntity();
        xfg3.setName("美术");
        xfg3.setActivity(false);
        entities.add(xfg3);
        XfgCourseCategoryEntity xfg4 = new XfgCourseCategoryEntity();
        xfg4.setName("书法");
        xfg4.setActivity(false);
        entities.add(xfg4);
        // Only the second entry starts active, and the click handler below reads and changes this
        // same local list.
        tabAdapter.setNewInstance(entities);
        tabAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // oldPosition ends as the last index whose flag was set before the tap, or 0 when
                // none was. The same pass clears every flag, so exactly one is set afterwards.
                int oldPosition = 0;
                for (int i = 0; i < entities.size(); i++) {
                    if (entities.get(i).isActivity()) {
                        oldPosition = i;
                    }
                    entities.get(i).setActivity(false);

                }
                entities.get(position).setActivity(true);
                // Every row is redrawn because both the old and the new selection change how they
                // look.
                adapter.notifyDataSetChanged();
                // Example with four tabs and index 1 active: tapping 2 gives 1 < 2 and scrolls to
                // 3, and tapping 3 scrolls to 3 itself because it is last. Tapping 0 takes the
                // else branch and scrolls to 0. Tapping the active tab also takes the else branch,
                // so tapping 1 again scrolls to 0.
                if (oldPosition < position) {
                    //如果点击的是后面的item
                    if (position < entities.size() - 1) {
                        //如果点击的不是最后一个item,就把后面的item移动到屏幕中间
                        menuRecycler.scrollToPosition(position + 1);
                    } else {
                        // 如果点击的是最后一个,受屏幕宽度的影响,不能把最后一个item放到屏幕中间
                        menuRecycler.scrollToPosition(position);
                    }
                } else {
                    //如果点击的是前面的item
                    if (position > 0) {
                        //如果点击的不是第一个,就把前面的item移动到屏幕居中
                        menuRecycler.scrollToPosition(position - 1);
                    } else {
                        // 如果点击的是第一个,受屏幕宽度的影响,不能把第一个item放到屏幕中间
                        menuRecycler.scrollToPosition(position);
                    }
                }
                // The listener runs after the selection and scroll are updated; a null listener
                // would throw here on the first tap.
                onItemMenuListener.OnItemClick(entities.get(position));
            }
        });
    }

    /*****************************

     设置 论坛活动 布局内数据

     *******************************/
    private void setActivityImages() {

    }

    /**
     * Nothing in this class fills the banner, so the owner loads its content through this getter.
     */
    public QYSJBanner getTopUcccontentPage() {
        return topUcccontentPage;
    }

    public LinearLayout getTaskLL() {
        return taskLL;
    }

    /**
     * Receives the entity of the tapped menu tab.
     */
    public interface OnItemMenuListener {

        void OnItemClick(XfgCourseCategoryEntity entity);
    }
}
