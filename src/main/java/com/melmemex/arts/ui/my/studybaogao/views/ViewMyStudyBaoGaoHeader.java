/*
 * A horizontal menu strip: init inflates the header layout, finds its RecyclerView, gives it a
 * horizontal LinearLayoutManager and attaches a MyCourseMenuAdapter, all from every constructor.
 * setData must be called afterwards to supply the category list and the callback. A tap clears the
 * activity flag on every category, sets it on the tapped one, redraws the list and then forwards
 * the adapter and position to the caller's OnItemMenuListener.
 */
package com.melmemex.arts.ui.my.studybaogao.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.melmemex.arts.R;
import com.melmemex.arts.entity.XfgCourseCategoryEntity;
import com.melmemex.arts.ui.my.course.adapter.MyCourseMenuAdapter;

import java.util.List;

public class ViewMyStudyBaoGaoHeader extends LinearLayout {

    ////////////////////////////////////分类菜单/////////////////////////
    private Context mContext;
    private RecyclerView menuRecycler;
    private MyCourseMenuAdapter adapter;

    public ViewMyStudyBaoGaoHeader(Context context) {
        super(context);
        init(context);
    }

    public ViewMyStudyBaoGaoHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ViewMyStudyBaoGaoHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Shared by all three constructors so the view is usable whichever one the layout system
     * calls; the layout is inflated with this as root, so its children are added directly into
     * this LinearLayout.
     */
    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.view_my_course_header, this);
        menuRecycler = (RecyclerView) this.findViewById(R.id.menuRecycler);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        menuRecycler.setLayoutManager(mLayoutManager);

        adapter = new MyCourseMenuAdapter();
        menuRecycler.setAdapter(adapter);
    }

    /**
     * Replaces the adapter's list with the given one and installs a new click listener each call,
     * replacing the previous one; listener must be non-null because it is invoked on every tap.
     */
    public void setData(List<XfgCourseCategoryEntity> mSublist_, OnItemMenuListener listener) {
        adapter.setNewInstance(mSublist_);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // Clears the flag on all items first so only one stays active; for three items
                // with position 2 tapped, items 0 and 1 end false and item 2 true.
                for (int i = 0; i < ViewMyStudyBaoGaoHeader.this.adapter.getData().size(); i++) {
                    ViewMyStudyBaoGaoHeader.this.adapter.getData().get(i).setActivity(false);
                }
                ViewMyStudyBaoGaoHeader.this.adapter.getData().get(position).setActivity(true);
                // A full refresh is needed because both the old and new active items change
                // appearance.
                ViewMyStudyBaoGaoHeader.this.adapter.notifyDataSetChanged();
                // Called after the flags are updated, so the receiver can read the new active item
                // from adapter1.
                listener.onItemClick(ViewMyStudyBaoGaoHeader.this.adapter, position);
            }
        });
    }

    public interface OnItemMenuListener {
        void onItemClick(MyCourseMenuAdapter adapter1, int position);
    }
}
