/*
 * Binds each XfgUcContentEntity to one adapter_my_study row: image, two names, creation date and a
 * dianpingTV marker shown only when replyStatus equals 1. Implementing LoadMoreModule gives the
 * fragment its getLoadMoreModule paging controls.
 */
package com.melmemex.arts.ui.my.studybaogao.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melmemex.arts.R;
import com.melmemex.arts.common.utils.ImageLoader;
import com.melmemex.arts.common.utils.ViewHolder;
import com.melmemex.arts.entity.XfgUcContentEntity;

import java.util.ArrayList;

public class MyStudyBaoGaoAdapter extends BaseQuickAdapter<XfgUcContentEntity, BaseViewHolder> implements LoadMoreModule {

    private ViewHolder.Callback mCallback;

    public MyStudyBaoGaoAdapter(ViewHolder.Callback callback) {
        // Starts from an empty mutable list so that addData can append pages.
        super(R.layout.adapter_my_study, new ArrayList<>());
        this.mCallback = callback;
        // Taps on R.id.LL are delivered to the fragment's onItemChildClick.
        addChildClickViewIds(R.id.LL);
    }

    @Override
    protected void convert(BaseViewHolder holder, XfgUcContentEntity model) {

        // The image loader comes from the callback on every bind.
        ImageLoader.loadImage(mCallback.getImageLoader(), (ImageView) holder.getView(R.id.imageRIV), model.getImgUrl());

        holder.setText(R.id.pageNameTV, model.getCpName());

        holder.setText(R.id.nameTV, model.getCourseName());

        holder.setText(R.id.timeTV, model.getCreateTimeYYYYMMDD());

        // A null status or any value other than 1 hides the marker. Both branches set visibility
        // because recycled rows keep their earlier state.
        if (model.getReplyStatus() == null || model.getReplyStatus() != 1) {
            holder.setGone(R.id.dianpingTV, true);
        } else {
            holder.setGone(R.id.dianpingTV, false);
        }

    }
}
