/*
 * Renders course categories as menu chips whose text color and background follow each entity's
 * activity flag, which ViewMyCourseHeader moves to the tapped chip. The title view is registered
 * as a child-click target.
 */
package com.melmemex.arts.ui.my.course.adapter;

import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melmemex.arts.R;
import com.melmemex.arts.entity.XfgCourseCategoryEntity;

import java.util.ArrayList;

public class MyCourseMenuAdapter extends BaseQuickAdapter<XfgCourseCategoryEntity, BaseViewHolder> {

    public MyCourseMenuAdapter() {
        super(R.layout.adapter_my_course_menu, new ArrayList<>());
        addChildClickViewIds(R.id.titleTV);
    }

    @Override
    protected void convert(BaseViewHolder helper, XfgCourseCategoryEntity item) {
        TextView titleTV = helper.findView(R.id.titleTV);
        helper.setText(R.id.titleTV, item.getName());
        // Both branches set both color and background because rows are recycled; otherwise a
        // reused row would keep the previous item's style.
        if (!item.isActivity()) {
            titleTV.setTextColor(ContextCompat.getColor(getContext(), R.color.color_868686));
            titleTV.setBackgroundResource(R.drawable.bg_my_course_title_de);
        } else {
            titleTV.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            titleTV.setBackgroundResource(R.drawable.bg_my_course_item_chakan);
        }
    }
}
