/*
 * Shows course categories as header tabs, where text size and weight mark the active tab and pad
 * screens use larger sizes. Taps on a tab title go to the child-click listener.
 */
package com.melmemex.arts.ui.main.adapter;

import android.graphics.Typeface;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melmemex.arts.R;
import com.melmemex.arts.entity.XfgCourseCategoryEntity;
import com.melmemex.arts.instance.AccountManage;

import java.util.ArrayList;

public class ShowHeaderTabAdapter extends BaseQuickAdapter<XfgCourseCategoryEntity, BaseViewHolder> {
    public ShowHeaderTabAdapter() {
        super(R.layout.adapter_show_header_tab, new ArrayList());
        addChildClickViewIds(R.id.titleTV);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, @NonNull XfgCourseCategoryEntity item) {

        baseViewHolder.setText(R.id.titleTV,item.getName());
        TextView titleTV=baseViewHolder.findView(R.id.titleTV);
        // Both branches set size and typeface, so a recycled tab that was active is fully reset
        // when it binds an inactive category. Sizes are in sp: active is 20 on pad and 16 on
        // phone, inactive is 16 and 12.
        if(item.isActivity()){
            if(AccountManage.getInstance().getPhoneType().equals("pad")){
                titleTV.setTextSize(20f);
            }else{
                titleTV.setTextSize(16f);
            }
            titleTV.setTypeface(Typeface.DEFAULT,Typeface.BOLD);
        }else{
            if(AccountManage.getInstance().getPhoneType().equals("pad")){
                titleTV.setTextSize(16f);
            }else{
                titleTV.setTextSize(12f);
            }
            titleTV.setTypeface(Typeface.DEFAULT,Typeface.NORMAL);
        }
    }
}
