/*
 * Binds each balance record to a list row, filling in its time, a fixed title chosen by
 * sourceType, and a signed amount whose colour and sign depend on type. Implementing
 * LoadMoreModule gives the adapter the getLoadMoreModule() that MyFanGaoBiFragment uses for
 * paging.
 */
package com.melmemex.arts.ui.my.fangaobi.adapter;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melmemex.arts.R;
import com.melmemex.arts.entity.XfgUserFgbEntity;

import java.util.ArrayList;

public class MyFanGaoBiJLAdapter extends BaseQuickAdapter<XfgUserFgbEntity, BaseViewHolder> implements LoadMoreModule {

    public MyFanGaoBiJLAdapter() {
        // Starts with an empty list and row layout adapter_fan_gao_bi_jl; rows arrive later
        // through setNewInstance and addData.
        super(R.layout.adapter_fan_gao_bi_jl, new ArrayList());
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, XfgUserFgbEntity item) {
        holder.setText(R.id.timeTV, item.getCreateTime());
        // Source types 1 to 5 and 7 each set a fixed title; any other value, such as 6, sets no
        // title for that row.
        switch (item.getSourceType()){
            case 1:
                holder.setText(R.id.titleTV,"邀请注册（分享邀请有礼）");
                break;
            case 2:
                holder.setText(R.id.titleTV,"课程观看完成赠送");
                break;
            case 3:
                holder.setText(R.id.titleTV,"签到");
                break;
            case 4:
                holder.setText(R.id.titleTV,"分享公益活动");
                break;
            case 5:
                holder.setText(R.id.titleTV,"兑换体验课");
                break;
            case 7:
                holder.setText(R.id.titleTV,"兑换商品");
                break;
        }
        TextView numberTV = holder.findView(R.id.numberTV);

        //绿色 #5CCD50   橙红 #FF8C05
        if (item.getType() == 2){
            numberTV.setTextColor(ContextCompat.getColor(getContext(),R.color.color_5CCD50));
            holder.setText(R.id.numberTV,"-" + item.getFgb());
        }else if (item.getType() == 1){
            numberTV.setTextColor(ContextCompat.getColor(getContext(),R.color.color_FF8C05));
            holder.setText(R.id.numberTV,"+" + item.getFgb());
        }
    }
}
