/*
 * Binds course-category entries into tab labels, styling each row from the item's isActivity flag:
 * the active entry gets black 16sp bold text and the others grey 14sp normal text. The value
 * passed to setType picks how the active tab is marked, by showing the tabMenuImage view when it
 * is 0 or by a bottom-border background otherwise.
 */
package com.melmemex.arts.ui.adapter;

import android.graphics.Typeface;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melmemex.arts.R;
import com.melmemex.arts.common.utils.ViewHolder;
import com.melmemex.arts.entity.XfgCourseCategoryEntity;

import java.util.ArrayList;

public class MenuTabAdapter extends BaseQuickAdapter<XfgCourseCategoryEntity, BaseViewHolder> {

    private ViewHolder.Callback mCallback;
    /**
     * Defaults to 0, so until setType is called the active tab is marked with the image rather
     * than the border.
     */
    private int type;

    public MenuTabAdapter(ViewHolder.Callback mCallback) {
        super(R.layout.adapter_tab_menu, new ArrayList<XfgCourseCategoryEntity>());
        this.mCallback = mCallback;
    }

    @Override
    protected void convert(BaseViewHolder helper, XfgCourseCategoryEntity item) {
        TextView titleTV = helper.findView(R.id.titleTV);
        // Hidden first on every bind so a recycled row does not keep the image from an earlier
        // active item.
        helper.setGone(R.id.tabMenuImage, true);
        if (item.isActivity()) {
            titleTV.setTextColor(ContextCompat.getColor(getContext(), R.color.color_000000));
            titleTV.setTextSize(16);
            titleTV.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            if (type == 0) {
                helper.setGone(R.id.tabMenuImage, false);
            } else {
                titleTV.setBackgroundResource(R.drawable.border_main_yl_bottom);
            }

        } else {
            titleTV.setTextColor(ContextCompat.getColor(getContext(), R.color.color_BBBBBB));
            titleTV.setTextSize(14);
            titleTV.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            if (type == 0) {
                helper.setGone(R.id.tabMenuImage, true);
            } else {
                // Clears a border that a recycled row may still carry from when it was bound as
                // the active tab.
                titleTV.setBackground(null);
            }

        }
        helper.setText(R.id.titleTV, item.getName());
    }

    /**
     * Does not refresh the list, so rows already on screen keep their old style until they are
     * rebound.
     */
    public void setType(int type) {
        this.type = type;
    }
}
