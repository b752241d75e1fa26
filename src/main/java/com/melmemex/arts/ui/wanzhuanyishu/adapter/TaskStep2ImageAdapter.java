/*
 * Binds template entries to rows that show two images: the main image, which goes through the
 * plain loader, and a frame image, which goes through the size-aware loader. Only the main image
 * reports child clicks to the host, so taps on the frame view produce no adapter callback.
 */
package com.melmemex.arts.ui.wanzhuanyishu.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melmemex.arts.R;
import com.melmemex.arts.common.utils.ImageLoader;
import com.melmemex.arts.common.utils.ViewHolder;
import com.melmemex.arts.entity.XfgOpusTemplateEntity;

import java.util.ArrayList;

public class TaskStep2ImageAdapter extends BaseQuickAdapter<XfgOpusTemplateEntity, BaseViewHolder> {
    private ViewHolder.Callback                  mCallback;

    public TaskStep2ImageAdapter(ViewHolder.Callback callback) {
        super(R.layout.adapter_task_step_2_image, new ArrayList<XfgOpusTemplateEntity>());
        mCallback = callback;
        addChildClickViewIds(R.id.imageRIV);
    }

    @Override
    protected void convert(BaseViewHolder holder, XfgOpusTemplateEntity data) {
        // Both loads read the image loader from the callback given to the constructor, so that
        // callback must be non-null whenever rows bind.
        ImageLoader.loadImage(mCallback.getImageLoader(), (ImageView) holder.getView(R.id.imageRIV), data.getImgUrl());
        ImageLoader.loadImageSize(mCallback.getImageLoader(), (ImageView) holder.getView(R.id.kuangImageRIV), data.getImg1Url());

    }
}
