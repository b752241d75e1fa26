/*
 * Binds each exchangeable product into one cell of the adapter_shop_item layout, showing its small
 * image, exchange count, name and gold price. The constructor starts on an empty list and keeps
 * the callback that supplies the image loader. Only the image id is registered, so only image taps
 * reach the host's child-click listener. LoadMoreModule lets the host append further pages.
 */
package com.melmemex.arts.ui.shop.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melmemex.arts.R;
import com.melmemex.arts.common.utils.ImageLoader;
import com.melmemex.arts.common.utils.ViewHolder;
import com.melmemex.arts.entity.ExchangeProductEntity;
import com.melmemex.arts.instance.AccountManage;
import com.melmemex.arts.utils.ImageUtils;

import java.util.ArrayList;

public class ShopItemAdapter extends BaseQuickAdapter<ExchangeProductEntity, BaseViewHolder> implements LoadMoreModule {


    public ShopItemAdapter(ViewHolder.Callback callback) {
        super(R.layout.adapter_shop_item,new ArrayList<>());

        mCallback = callback;

        addChildClickViewIds(R.id.imageRIV);

    }

    /**
     * On a "pad" phone type only, the height becomes twice what ImageUtils.dip2px returns for 290.
     * For example, a result of 580 gives 1160. The count line is a fixed label followed by
     * getParticipatorNum, and the price is joined to an empty string to pass setText text.
     */
    protected void convert(BaseViewHolder holder, ExchangeProductEntity item) {
        LinearLayout.LayoutParams img_param = (LinearLayout.LayoutParams) holder.getView(R.id.imageRIV).getLayoutParams();
        if (AccountManage.getInstance().getPhoneType().equals("pad")){
            img_param.height = ImageUtils.dip2px(getContext(),290) * 2;
            holder.getView(R.id.imageRIV).setLayoutParams(img_param);
        }
        ImageLoader.loadImage(mCallback.getImageLoader(),(ImageView) holder.getView(R.id.imageRIV),item.getSmallImgUrl());
        holder.setText(R.id.numberTV,"已兑换"+item.getParticipatorNum());
        holder.setText(R.id.titleTV,item.getName());
        holder.setText(R.id.moneyTV,""+item.getFangaoGold());
    }
    /**
     * Assigned in the constructor and read on each bind for the image loader.
     */
    private ViewHolder.Callback mCallback;
}
