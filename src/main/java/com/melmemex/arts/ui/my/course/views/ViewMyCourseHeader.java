/*
 * Horizontal category menu used as the course list header. setData prepends a synthetic "all"
 * entry with id 0 marked active, hands the list to MyCourseMenuAdapter, and installs a click
 * listener. That listener moves the single active flag to the tapped chip, redraws, then forwards
 * the position to the caller's listener.
 */
package com.melmemex.arts.ui.my.course.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.melmemex.arts.R;
import com.melmemex.arts.entity.XfgCourseCategoryEntity;
import com.melmemex.arts.ui.my.course.adapter.MyCourseMenuAdapter;
import com.melmemex.arts.ui.my.studybaogao.views.ViewMyStudyBaoGaoHeader;

import java.util.List;

public class ViewMyCourseHeader extends LinearLayout {

    private RecyclerView menuRecycler;
    private Context mContext;
    private MyCourseMenuAdapter adapter;

    public ViewMyCourseHeader(Context context) {
        super(context);
        init(context);
    }

    public ViewMyCourseHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ViewMyCourseHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * All three constructors route here, so the header is wired the same whether built in code or
     * inflated from XML.
     */
    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.view_my_course_header, this);
        menuRecycler = findViewById(R.id.menuRecycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        menuRecycler.setLayoutManager(layoutManager);
        adapter = new MyCourseMenuAdapter();
        menuRecycler.setAdapter(adapter);
    }


    /**
     * 设置数据
     */
    public void setData(List<XfgCourseCategoryEntity> titleEntities, ViewMyStudyBaoGaoHeader.OnItemMenuListener listener) {
        // The "all" entry is inserted into the caller's own list at index 0, so the server's [A,
        // B] becomes [all, A, B] with "all" active; the fragment treats id 0 as no filter.
        XfgCourseCategoryEntity entity = new XfgCourseCategoryEntity();
        entity.setName("全部");
        entity.setId(0L);
        entity.setActivity(true);
        titleEntities.add(0,entity);
        adapter.setNewInstance(titleEntities);
        // Each call replaces the previous listener, so only the listener from the latest setData
        // is notified.
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Clearing every flag before setting one keeps exactly one chip active;
                // notifyDataSetChanged redraws all chips because two rows change.
                for (int i = 0; i < ViewMyCourseHeader.this.adapter.getData().size(); i++) {
                    ViewMyCourseHeader.this.adapter.getData().get(i).setActivity(false);
                }
                ViewMyCourseHeader.this.adapter.getData().get(position).setActivity(true);
                ViewMyCourseHeader.this.adapter.notifyDataSetChanged();
                // The caller is notified after the menu redraw and receives this header's menu
                // adapter, not the generic adapter parameter.
                listener.onItemClick(ViewMyCourseHeader.this.adapter, position);
            }
        });
    }
}
