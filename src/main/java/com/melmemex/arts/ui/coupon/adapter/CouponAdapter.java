/*
 * Binds each user coupon to the coupon card layout. It styles the card as usable or not from
 * canUseStatus and fills in price, range, name, expiry and action text. The action button id is
 * registered for child clicks so the owning screen can react to taps on it.
 */
package com.melmemex.arts.ui.coupon.adapter;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melmemex.arts.R;
import com.melmemex.arts.common.utils.ViewHolder;
import com.melmemex.arts.entity.CouponUserEntity;

import java.util.ArrayList;

public class CouponAdapter extends BaseQuickAdapter<CouponUserEntity, BaseViewHolder> implements LoadMoreModule {
    private ViewHolder.Callback mCallback;

    public CouponAdapter(ViewHolder.Callback callback) {
        super(R.layout.adapter_coupen, new ArrayList<>());
        this.mCallback = callback;
        addChildClickViewIds(R.id.submitTV);
    }

    @Override
    protected void convert(BaseViewHolder helper, CouponUserEntity item) {
        // Status 0 is the usable state, and any other value gets the grey variant. Both branches
        // set the same four views because recycled rows would otherwise keep the previous item's
        // colours and backgrounds.
        if(item.getCanUseStatus()==0){
            helper.setTextColor(R.id.typeTV,ContextCompat.getColor(getContext(),R.color.main_yl));
            helper.setBackgroundResource(R.id.typeTV,R.drawable.bg_counpen_item_type);
            helper.setBackgroundResource(R.id.submitTV,R.drawable.bg_counpen_item_go_act);
            helper.setBackgroundResource(R.id.leftLL,R.mipmap.youhuiquan_act);
        }else{
            helper.setTextColor(R.id.typeTV,ContextCompat.getColor(getContext(),R.color.color_FFB4B4B4));
            helper.setBackgroundResource(R.id.typeTV,R.drawable.bg_counpen_item_type_un);
            helper.setBackgroundResource(R.id.submitTV,R.drawable.bg_counpen_item_go_un);
            helper.setBackgroundResource(R.id.leftLL,R.mipmap.youhuiquan_un);
        }
        helper.setText(R.id.priceTV,item.getCoupon().getReduceNum().toString());
        helper.setText(R.id.typeTV,item.getCoupon().getUseRage());
        helper.setText(R.id.titleTV,item.getCoupon().getName());
        helper.setText(R.id.timeTV,"有效期至" +item.getCoupon().getEndDatetime());
        // Usable coupons show a fixed label, while the rest show the server's reason text in its
        // place.
        helper.setText(R.id.submitTV,item.getCanUseStatus()==0?"去使用":item.getCanUseMsg());
    }
}
