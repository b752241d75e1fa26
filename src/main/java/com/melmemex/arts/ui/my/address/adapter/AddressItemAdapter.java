/*
 * Binds each user address entity to a list row: region followed by street address, then name and
 * phone, plus a badge for the default address. The edit icon, address text and name text are
 * registered as child-click targets, and load-more paging is mixed in.
 */
package com.melmemex.arts.ui.my.address.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melmemex.arts.R;
import com.melmemex.arts.entity.UserAddressEntity;

import java.util.ArrayList;

public class AddressItemAdapter extends BaseQuickAdapter<UserAddressEntity, BaseViewHolder> implements LoadMoreModule {

    public AddressItemAdapter() {
        super(R.layout.adapter_address_item, new ArrayList<>());
        // Registering these three views routes taps on any of them to the host's child-click
        // listener.
        addChildClickViewIds(R.id.updateAIV);
        addChildClickViewIds(R.id.addressTV);
        addChildClickViewIds(R.id.userNameTV);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserAddressEntity item) {
        helper.setText(R.id.addressTV, "地址：" + item.getRegion()+item.getAddress());
        helper.setText(R.id.userNameTV, "用户姓名  "+item.getName()+" "+item.getTel());
        // The null check comes before unboxing, so a missing status hides the badge; only the
        // value 1 makes newTV visible.
        if (item.getDefaultStatus() != null && item.getDefaultStatus() == 1) {
            helper.setGone(R.id.newTV, false);
        } else {
            helper.setGone(R.id.newTV, true);
        }
    }
}
