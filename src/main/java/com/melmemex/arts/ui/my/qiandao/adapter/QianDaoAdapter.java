/*
 * Binds sign-in detail entries into rows of adapter_qiandao_item, numbering each row from its
 * layout position and switching the amount label and background on the entry's isActivity flag.
 */
package com.melmemex.arts.ui.my.qiandao.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melmemex.arts.R;
import com.melmemex.arts.entity.XfgSignDetailEntity;

import java.util.ArrayList;

public class QianDaoAdapter extends BaseQuickAdapter<XfgSignDetailEntity, BaseViewHolder> {
    public QianDaoAdapter() {
        super(R.layout.adapter_qiandao_item,new ArrayList<>());
    }

    @Override
    protected void convert(BaseViewHolder helper, XfgSignDetailEntity item) {
        helper.setText(R.id.numberTV,""+(helper.getLayoutPosition()+1));
        // Active entries show their fgb text; inactive ones hide it, so a recycled row never keeps
        // an old amount visible.
        if(item.isActivity()){
            helper.setText(R.id.fgbNumberTV,item.getFgb());
            helper.setGone(R.id.fgbNumberTV,false);
            helper.setBackgroundResource(R.id.numberLL,R.drawable.bg_main_yl_all_8);
        }else{
            helper.setGone(R.id.fgbNumberTV,true);
            helper.setBackgroundResource(R.id.numberLL,R.drawable.bg_fff0c9_all_8);
        }
    }
}
