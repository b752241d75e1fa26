/*
 * Binds help entries into list rows. Each item's image URL is loaded into an image view through
 * the image loader that the caller's callback supplies, and its title is set as the row's text.
 * The adapter also takes part in load-more paging and routes taps on one child view to the list's
 * child-click listener.
 */
package com.melmemex.arts.ui.customerHelp.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melmemex.arts.R;
import com.melmemex.arts.common.utils.ImageLoader;
import com.melmemex.arts.common.utils.ViewHolder;
import com.melmemex.arts.entity.XfgCustomerHelpEntity;

import java.util.ArrayList;

public class CustonerHelpAdapter extends BaseQuickAdapter<XfgCustomerHelpEntity, BaseViewHolder> implements LoadMoreModule {
    /**
     * Supplies the image loader on every bind, so it must be non-null before convert runs.
     */
    private ViewHolder.Callback mCallback;

    public CustonerHelpAdapter(ViewHolder.Callback callback) {
        super(R.layout.adapter_customer_help, new ArrayList());
        this.mCallback = callback;
        // Registering this id sends taps on that view to the adapter's child-click listener
        // instead of the row-click listener.
        addChildClickViewIds(R.id.openViewAIV);
    }

    @Override
    protected void convert(BaseViewHolder helper, XfgCustomerHelpEntity item) {
        ImageLoader.loadImage(mCallback.getImageLoader(), (ImageView) helper.getView(R.id.imageRIV), item.getImgUrl());
        helper.setText(R.id.titleTV, item.getTitle());
    }
}
