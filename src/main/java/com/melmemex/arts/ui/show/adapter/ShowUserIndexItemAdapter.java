/*
 * Binds a user's work items into a paged grid of thumbnails with like counts. Each bind uses the
 * string content type to choose between two displays. A video gets a snapshot preview and a play
 * icon, and any other item is shown as a picture. Image taps reach the owner as child clicks.
 */
package com.melmemex.arts.ui.show.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melmemex.arts.R;
import com.melmemex.arts.common.utils.ImageLoader;
import com.melmemex.arts.common.utils.ViewHolder;
import com.melmemex.arts.entity.ArtWorkCombinationEntity;

import java.util.ArrayList;

public class ShowUserIndexItemAdapter extends BaseQuickAdapter<ArtWorkCombinationEntity, BaseViewHolder> implements LoadMoreModule {

    private ViewHolder.Callback mCallback;

    public ShowUserIndexItemAdapter(ViewHolder.Callback callback){
        super(R.layout.adapter_show_user_index,new ArrayList<>());
        this.mCallback = callback;
        addChildClickViewIds(R.id.imageRIV);
    }

    @Override
    protected void convert(BaseViewHolder helper, ArtWorkCombinationEntity item) {
        if (item.getContentType()!=null){
            // The type is compared as the string "2", while the show adapter compares a number;
            // null or any other value takes the picture branch. For video, the URL gets a snapshot
            // query with its own size parameters.
            if (item.getContentType().equals("2")){
                ImageLoader.loadImage(mCallback.getImageLoader(),
                        (ImageView) helper.getView(R.id.imageRIV), item.getContentImgUrl() + "?spm=qipa250&x-oss-process=video/snapshot,t_7000,f_jpg,w_500,h_800,m_fast");
                helper.setGone(R.id.startVideoAIV,false);
            } else {
                ImageLoader.loadImage(mCallback.getImageLoader(),
                        (ImageView) helper.getView(R.id.imageRIV), item.getContentImgUrl());
                helper.setGone(R.id.startVideoAIV,true);
            }
        } else {
            ImageLoader.loadImage(mCallback.getImageLoader(),
                    (ImageView) helper.getView(R.id.imageRIV), item.getContentImgUrl());
            helper.setGone(R.id.startVideoAIV,true);
        }
        // Prefixing with an empty string turns the like count into text; a null count shows as
        // null.
        helper.setText(R.id.zanNumberTV,""+item.getLikeNum());
    }
}
