/*
 * Renders each dictionary entry as a title in the sticky header row and marks the active one. Taps
 * on the title are registered as child clicks.
 */
package com.melmemex.arts.ui.shop.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melmemex.arts.R;
import com.melmemex.arts.entity.SysDictDataEntity;

import java.util.ArrayList;

public class ShopStickyHeaderTopAdapter extends BaseQuickAdapter<SysDictDataEntity, BaseViewHolder> {

    public ShopStickyHeaderTopAdapter() {
        super(R.layout.adapter_shop_sticky_header_top,new ArrayList<>());

        addChildClickViewIds(R.id.titleTV);
    }

    @Override
    protected void convert(BaseViewHolder holder, SysDictDataEntity item) {
        holder.setText(R.id.titleTV,item.getDictLabel());

        // setGone hides the view when passed true, so inverting isActivity leaves the bottom
        // marker visible only on the active entry.
        holder.setGone(R.id.bottomV,!item.isActivity());
    }
}
