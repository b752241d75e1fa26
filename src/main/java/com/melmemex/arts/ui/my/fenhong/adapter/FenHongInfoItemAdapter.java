/*
 * Binds one XfgUserBonusEntity per row: its createTime, a title from sourceType, and the bonus as
 * a signed, coloured number chosen by type.
 */
package com.melmemex.arts.ui.my.fenhong.adapter;

import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melmemex.arts.R;
import com.melmemex.arts.entity.XfgUserBonusEntity;

import java.util.ArrayList;

public class FenHongInfoItemAdapter extends BaseQuickAdapter<XfgUserBonusEntity, BaseViewHolder> implements LoadMoreModule {

    public FenHongInfoItemAdapter() {
        // Starts with an empty list; rows arrive later through setNewInstance and addData from
        // FenHongInfoDataFragment.
        super(R.layout.adapter_fenhong_info_item, new ArrayList<>());
    }

    @Override
    protected void convert(BaseViewHolder holder, XfgUserBonusEntity xfgUserBonusEntity) {

        holder.setText(R.id.timeTV,xfgUserBonusEntity.getCreateTime());

        // Only sourceType 1 and 2 set a title; any other value leaves titleTV as it was.
        switch (xfgUserBonusEntity.getSourceType()){
            case 1://购课
                holder.setText(R.id.titleTV,"购课");
                break;
            case 2://提现
                holder.setText(R.id.titleTV,"提现");
                break;
        }

        TextView numberTV = holder.findView(R.id.numberTV);
        // Type 2 gets a minus sign and type 1 a plus, each in its own colour. For example, a bonus
        // of 5 with type 2 shows "-5.0". Other types leave numberTV untouched.
        if (xfgUserBonusEntity.getType() == 2) {
            numberTV.setTextColor(ContextCompat.getColor(getContext(), R.color.color_5CCD50));
            holder.setText(R.id.numberTV, "-" + xfgUserBonusEntity.getBonus().doubleValue());
        } else if (xfgUserBonusEntity.getType() == 1) {
            numberTV.setTextColor(ContextCompat.getColor(getContext(), R.color.color_D8264C));
            holder.setText(R.id.numberTV, "+" + xfgUserBonusEntity.getBonus().doubleValue());
        }

    }
}
