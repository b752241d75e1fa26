/*
 * Binds user artwork entries to a wall of rows. Each row shows the artwork through the size-aware
 * loader, the author's avatar through the plain loader, the nickname and the creation time. The
 * adapter implements the library's load-more module, so the host can append further pages to the
 * same list.
 */
package com.melmemex.arts.ui.wanzhuanyishu.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melmemex.arts.R;
import com.melmemex.arts.common.utils.ImageLoader;
import com.melmemex.arts.common.utils.ViewHolder;
import com.melmemex.arts.entity.XfgUcContentEntity;

import java.util.ArrayList;

public class ZuoPinQiangAdapter extends BaseQuickAdapter<XfgUcContentEntity, BaseViewHolder> implements LoadMoreModule {
    private ViewHolder.Callback                  mCallback;

    public ZuoPinQiangAdapter(ViewHolder.Callback callback) {
        super(R.layout.adapter_zuopin_qiang_item, new ArrayList<XfgUcContentEntity>());
        mCallback = callback;
    }

    @Override
    protected void convert(BaseViewHolder holder, XfgUcContentEntity data) {
        // Both images read their loader from the callback given to the constructor, so that
        // callback must be non-null whenever rows bind.
        ImageLoader.loadImageSize(mCallback.getImageLoader(), (ImageView) holder.getView(R.id.imageIV), data.getImgUrl());
        ImageLoader.loadImage(mCallback.getImageLoader(), (ImageView) holder.getView(R.id.userImageRIV), data.getAvatar());
        holder.setText(R.id.userNameTV, data.getNickName());
        holder.setText(R.id.timeTV, data.getCreateTime());
    }
}
