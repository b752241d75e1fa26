/*
 * Binds artwork posts to a load-more list: each card shows a cover, a play badge for video posts,
 * the author's avatar and nickname, and a like count with a filled or empty like icon. Taps on the
 * card, cover, avatar and like icon all go to the child-click listener.
 */
package com.melmemex.arts.ui.main.adapter;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melmemex.arts.R;
import com.melmemex.arts.common.utils.ImageLoader;
import com.melmemex.arts.common.utils.ViewHolder;
import com.melmemex.arts.entity.ArtWorkCombinationEntity;
import com.melmemex.arts.instance.AccountManage;
import com.melmemex.arts.utils.ImageUtils;

import java.util.ArrayList;

//作品秀
public class ShowZuoPinXiuAdapter extends BaseQuickAdapter<ArtWorkCombinationEntity, BaseViewHolder> implements LoadMoreModule {
    private ViewHolder.Callback mCallback;

    public ShowZuoPinXiuAdapter (ViewHolder.Callback callback) {
        super(R.layout.adapter_show_zuo_pin_xiu, new ArrayList());
        mCallback=callback;
        addChildClickViewIds(R.id.itemFL);
        addChildClickViewIds(R.id.imageRIV);
        addChildClickViewIds(R.id.userImageRIV);
        addChildClickViewIds(R.id.zanAIV);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, @NonNull ArtWorkCombinationEntity item) {
        FrameLayout.LayoutParams imageRIVParams=(FrameLayout.LayoutParams) baseViewHolder.getView(R.id.imageRIV).getLayoutParams();
        if(AccountManage.getInstance().getPhoneType().equals("pad")){
            // On pads the cover height becomes twice the pixel value of 400dp from
            // ImageUtils.dip2px; the cast needs a FrameLayout parent.
            imageRIVParams.height= ImageUtils.dip2px(getContext(),400)*2;
            baseViewHolder.getView(R.id.imageRIV).setLayoutParams(imageRIVParams);
        }
        // A content type of "2" marks a video: a video-snapshot query is added to the URL so a
        // still frame loads, and the play badge is shown. A null type falls to the plain image
        // branch.
        if(item.getContentType()!=null&&item.getContentType().equals("2")){
            ImageLoader.loadImage(mCallback.getImageLoader(), baseViewHolder.getView(R.id.imageRIV), item.getContentImgUrl()+"?spm=qipa250&x-oss-process=video/snapshot,t_7000,f_jpg,w_500,h_800,m_fast");
            baseViewHolder.setGone(R.id.startVideoAIV,false);
        }else{
            ImageLoader.loadImage(mCallback.getImageLoader(), baseViewHolder.getView(R.id.imageRIV), item.getContentImgUrl());
            baseViewHolder.setGone(R.id.startVideoAIV,true);
        }



        // getXfgUser() must be non-null, because its avatar and nickname are read without a check.
        ImageLoader.loadImage(mCallback.getImageLoader(), baseViewHolder.getView(R.id.userImageRIV), item.getXfgUser().getAvatar());

        baseViewHolder.setText(R.id.userNameTV,item.getXfgUser().getNickName());

        baseViewHolder.setText(R.id.zanNumberTV,""+item.getLikeNum());
        // Only the string "1" shows the active like icon; getLikeFlag() must not be null.
        if(item.getLikeFlag().equals("1")){
            baseViewHolder.setImageResource(R.id.zanAIV,R.mipmap.zan_act3);
        }else{
            baseViewHolder.setImageResource(R.id.zanAIV,R.mipmap.zan3);
        }
    }
}
