/*
 * Binds each course category to one text row of the left menu. The selected category (isActivity
 * true) gets white text on the main_yl background, and every other category gets color_101010 text
 * on a transparent background.
 */
package com.melmemex.arts.ui.youeryuan.adapter;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melmemex.arts.R;
import com.melmemex.arts.entity.XfgCourseCategoryEntity;

import java.util.ArrayList;

public class KeChengPeiXunLeftAdapter extends BaseQuickAdapter<XfgCourseCategoryEntity, BaseViewHolder> {
    public KeChengPeiXunLeftAdapter() {
        super(R.layout.adapter_kechengpeixun_left_menu, new ArrayList<>());
        addChildClickViewIds(R.id.titleTV);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, XfgCourseCategoryEntity bean) {
        baseViewHolder.setText(R.id.titleTV, bean.getName());
        if (bean.isActivity()) {
            baseViewHolder.setTextColor(R.id.titleTV, ContextCompat.getColor(getContext(), R.color.white));
            baseViewHolder.setBackgroundColor(R.id.titleTV, ContextCompat.getColor(getContext(), R.color.main_yl));
        } else {
            baseViewHolder.setTextColor(R.id.titleTV, ContextCompat.getColor(getContext(), R.color.color_101010));
            // 0x00000000 is fully transparent ARGB, so an unselected row shows whatever lies
            // behind it. Both branches set both colours, so a recycled holder never keeps the
            // highlight of the category it showed before.
            baseViewHolder.setBackgroundColor(R.id.titleTV, 0x00000000);
        }
    }
}
