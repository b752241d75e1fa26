/*
 * Binds each order to a row with its image, trade number, name, an optional logistics block and a
 * price line whose label and format depend on the trade type.
 */
package com.melmemex.arts.ui.my.order.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melmemex.arts.R;
import com.melmemex.arts.callback.utils.Convert;
import com.melmemex.arts.common.utils.ImageLoader;
import com.melmemex.arts.common.utils.ViewHolder;
import com.melmemex.arts.entity.OrderCombinationEntity;

import java.util.ArrayList;
import java.util.Map;

public class OrderAdapter extends BaseQuickAdapter<OrderCombinationEntity, BaseViewHolder>
        implements LoadMoreModule {
    private ViewHolder.Callback mCallback;

    public OrderAdapter(ViewHolder.Callback callback) {
        super(R.layout.adapter_order_list, new ArrayList<>());
        this.mCallback = callback;
        // Registers the ll view for child clicks, which OrderFragment's onItemChildClick turns
        // into opening the order details.
        addChildClickViewIds(R.id.ll);
    }

    @Override
    protected void convert(BaseViewHolder holder, OrderCombinationEntity item) {
        ImageLoader.loadImage(mCallback.getImageLoader(), (ImageView) holder.getView(R.id.imageRIV),
                item.getOrderImg());
        holder.setText(R.id.orderNumberTV, "订单编号：" + item.getOutTradeNo());
        holder.setText(R.id.orderNameTV, item.getOrderName());
        // A null or empty JSON string hides the logistics block. Otherwise the string is parsed as
        // a Map twice: once for the carrier under "name" and once for the tracking number under
        // "orderAddress".
        if (item.getJsonStr() == null || item.getJsonStr().length() == 0) {
            holder.setGone(R.id.wuliuLL, true);

        } else {
            holder.setGone(R.id.wuliuLL, false);
            holder.setText(R.id.wuliugongsiTV, "物流公司：" + Convert.fromJson(item.getJsonStr(), Map.class).get("name"));
            holder.setText(R.id.wuliudanhaoTV, "物流单号：" + Convert.fromJson(item.getJsonStr(), Map.class).get("orderAddress"));
        }

        // Trade type 1 shows a 总计 total prefixed with ¥; type 2 shows the price labelled 梵高币 with
        // no currency sign; any other type sets neither text view.
        if (item.getTradeType() == 1) {
            holder.setText(R.id.moneyNameTV, "总计");
            holder.setText(R.id.moneyTV, "¥" + item.getShowDealPrice());
        } else if (item.getTradeType() == 2) {
            holder.setText(R.id.moneyNameTV, "梵高币");
            holder.setText(R.id.moneyTV, item.getShowDealPrice());
        }

    }
}
