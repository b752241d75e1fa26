/*
 * Binds art-show entries into list rows that show a preview image, a view count and a title, with
 * load-more paging. Each bind first sizes the image for tablets. It then shows either a video
 * snapshot with a play button and duration, or a plain picture, depending on the content type.
 * Taps on the image and the play button reach the owner's listener as child clicks.
 */
package com.melmemex.arts.ui.show.adapter;

import android.widget.FrameLayout;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melmemex.arts.R;
import com.melmemex.arts.common.utils.ImageLoader;
import com.melmemex.arts.common.utils.ViewHolder;
import com.melmemex.arts.entity.ArtShowHuizhiEntity;
import com.melmemex.arts.instance.AccountManage;
import com.melmemex.arts.utils.ImageUtils;

import java.util.ArrayList;

public class ShowChaungXiangAdapter extends BaseQuickAdapter<ArtShowHuizhiEntity, BaseViewHolder> implements LoadMoreModule {

    private ViewHolder.Callback mCallback;

    /**
     * The callback supplies the image loader for every row, so it must be usable before the first
     * bind.
     */
    public ShowChaungXiangAdapter(ViewHolder.Callback callback){
        super(R.layout.adapter_show_chuangxiang,new ArrayList<>());
        this.mCallback = callback;
        addChildClickViewIds(R.id.imageRIV);
        addChildClickViewIds(R.id.startVideoAIV);
    }

    @Override
    protected void convert(BaseViewHolder helper, ArtShowHuizhiEntity item) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) helper.getView(R.id.imageRIV).getLayoutParams();
        // Only tablets get a fixed height; other devices keep the layout's own height. On a device
        // where dip2px(260) gives 520 px, the image becomes 1040 px tall.
        if (AccountManage.getInstance().getPhoneType().equals("pad")){
            layoutParams.height  = ImageUtils.dip2px(getContext(),260)*2;
            helper.getView(R.id.imageRIV).setLayoutParams(layoutParams);
        }
        if (item.getContentType()!=null){
            // A content type of 2 marks a video: a video-snapshot query is added to the URL so a
            // still frame loads as the preview, and the play icon and duration label are shown.
            // Null or any other value loads the URL as a picture and hides both.
            if (item.getContentType() == 2){
                ImageLoader.loadImage(mCallback.getImageLoader(),
                        (ImageView) helper.getView(R.id.imageRIV), item.getContentUrl() + "?spm=qipa250&x-oss-process=video/snapshot,t_7000,f_jpg,m_fast");
                helper.setGone(R.id.startVideoAIV,false);
                helper.setGone(R.id.videoNumTV,false);
                helper.setText(R.id.videoNumTV,item.getPlayTime());
            } else {
                ImageLoader.loadImage(mCallback.getImageLoader(),
                        (ImageView) helper.getView(R.id.imageRIV), item.getContentUrl());
                helper.setGone(R.id.startVideoAIV,true);
                helper.setGone(R.id.videoNumTV,true);
            }
        } else {
            ImageLoader.loadImage(mCallback.getImageLoader(),
                    (ImageView) helper.getView(R.id.imageRIV), item.getContentUrl());
            helper.setGone(R.id.startVideoAIV,true);
            helper.setGone(R.id.videoNumTV,true);
        }
        // Prefixing with an empty string turns the count and title into text; a null value renders
        // as the text null.
        helper.setText(R.id.imageLookNumTV,""+item.getSeeNum());
        helper.setText(R.id.titleTV,""+item.getTitle());
    }
}
