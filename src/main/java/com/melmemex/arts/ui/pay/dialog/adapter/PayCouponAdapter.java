/*
 * Binds coupon rows for both the coupon fragment and the coupon dialog. Each row is drawn in an
 * active or a greyed style depending on canUseStatus. submitTV is the only child view registered
 * for clicks, so the onItemChildClick handlers in those classes fire only from that button.
 */
package com.melmemex.arts.ui.pay.dialog.adapter;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melmemex.arts.R;
import com.melmemex.arts.entity.CouponUserEntity;

import java.util.ArrayList;

public class PayCouponAdapter extends BaseQuickAdapter<CouponUserEntity, BaseViewHolder> implements LoadMoreModule {
    public PayCouponAdapter() {
        // It starts with an empty mutable list, so getData and addData work before any
        // setNewInstance.
        super(R.layout.adapter_coupen, new ArrayList<>());
        addChildClickViewIds(R.id.submitTV);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, CouponUserEntity entity) {
        // Both branches set the same four views, so a recycled row never keeps the colours or
        // backgrounds of its previous coupon.
        if (entity.getCanUseStatus() == 0) {
            baseViewHolder.setTextColor(R.id.typeTV, ContextCompat.getColor(getContext(), R.color.main_yl));
            baseViewHolder.setBackgroundResource(R.id.typeTV, R.drawable.bg_counpen_item_type);
            baseViewHolder.setBackgroundResource(R.id.submitTV, R.drawable.bg_counpen_item_go_act);
            baseViewHolder.setBackgroundResource(R.id.leftLL, R.mipmap.youhuiquan_act);
        } else {
            baseViewHolder.setTextColor(R.id.typeTV, ContextCompat.getColor(getContext(), R.color.color_FFB4B4B4));
            baseViewHolder.setBackgroundResource(R.id.typeTV, R.drawable.bg_counpen_item_type_un);
            baseViewHolder.setBackgroundResource(R.id.submitTV, R.drawable.bg_counpen_item_go_un);
            baseViewHolder.setBackgroundResource(R.id.leftLL, R.mipmap.youhuiquan_un);
        }
        baseViewHolder.setText(R.id.typeTV, entity.getCoupon().getUseRage());
        // getReduceNum must be non-null, since toString is called on it directly.
        baseViewHolder.setText(R.id.priceTV, entity.getCoupon().getReduceNum().toString());
        baseViewHolder.setText(R.id.titleTV, entity.getCoupon().getName());
        baseViewHolder.setText(R.id.timeTV, "有效期至" + entity.getCoupon().getEndDatetime());
        // Usable coupons show "选择", and the rest show the server's canUseMsg as the button text.
        baseViewHolder.setText(R.id.submitTV, entity.getCanUseStatus() == 0 ? "选择" : entity.getCanUseMsg());
    }
}
