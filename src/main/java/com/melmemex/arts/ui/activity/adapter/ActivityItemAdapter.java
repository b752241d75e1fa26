/*
 * Binds each activity to one row layout and loads its image through the loader supplied by its
 * ViewHolder.Callback. It labels the action button by registration state and implements
 * LoadMoreModule so the list fragment can drive paging through getLoadMoreModule.
 */
package com.melmemex.arts.ui.activity.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melmemex.arts.R;
import com.melmemex.arts.common.utils.ImageLoader;
import com.melmemex.arts.common.utils.ViewHolder;
import com.melmemex.arts.entity.XfgActivityEntity;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;

public class ActivityItemAdapter extends BaseQuickAdapter<XfgActivityEntity, BaseViewHolder> implements LoadMoreModule {
    private ViewHolder.Callback mCallback;

    public ActivityItemAdapter(ViewHolder.Callback fragment) {
        super(R.layout.adapter_acivity_item, new ArrayList<>());
        mCallback = fragment;
        // Taps on the image and on the button both reach the fragment's onItemChildClick as child
        // clicks.
        addChildClickViewIds(R.id.imageRIV);
        addChildClickViewIds(R.id.openViewTV);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder baseViewHolder, @NotNull XfgActivityEntity confereeEntity) {
        ImageLoader.loadImage(mCallback.getImageLoader(), baseViewHolder.getView(R.id.imageRIV), confereeEntity.getActImg1());
        baseViewHolder.setText(R.id.titleTV, confereeEntity.getActName());
        // Only values 1 and 0 set the button text; any other value sets none.
        if (confereeEntity.getIsActivityRegister() == 1) {
            baseViewHolder.setText(R.id.openViewTV, "已报名");
        } else if (confereeEntity.getIsActivityRegister() == 0) {
            baseViewHolder.setText(R.id.openViewTV, "报名");
        }
    }
}
