/*
 * Binds content items to numbered thumbnails. Type 1 items show a still frame taken from their
 * video, and type 2 items show a bundled game image. Each row is numbered from its layout position
 * plus one. The item's activity flag switches between highlighted and default number styling and
 * shows or hides an overlay view. Clicks on the thumbnail reach the host as child clicks.
 */
package com.melmemex.arts.ui.wanzhuanyishu.adapter;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melmemex.arts.R;
import com.melmemex.arts.common.ui.roundedimageview.RoundedImageView;
import com.melmemex.arts.common.utils.ImageLoader;
import com.melmemex.arts.common.utils.ViewHolder;
import com.melmemex.arts.entity.XfgCcContentEntity;

import java.util.ArrayList;

public class CcContentAdapter extends BaseQuickAdapter<XfgCcContentEntity, BaseViewHolder> {
    private ViewHolder.Callback mCallback;

    public CcContentAdapter(ViewHolder.Callback callback) {
        super(R.layout.adapter_cccontent, new ArrayList<>());
        mCallback = callback;
        addChildClickViewIds(R.id.imageRIV);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, XfgCcContentEntity data) {
        RoundedImageView imageView = baseViewHolder.findView(R.id.imageRIV);
        if (data.getType() == 1) {
            // The query string asks the object storage service for a JPEG snapshot of the video at
            // 7000 ms, 500 by 1000 pixels, in fast mode, instead of the video itself. Types other
            // than 1 and 2 leave the image view unchanged.
            ImageLoader.loadImage(mCallback.getImageLoader(), imageView, data.getVideoUrl() + "?spm=qipa250&x-oss-process=video/snapshot,t_7000,f_jpg,w_500,h_1000,m_fast");
        } else if (data.getType() == 2) {
            ImageLoader.loadImage(mCallback.getImageLoader(), null, imageView, R.mipmap.game_image);
        }
        // Addition runs left to right before the string join, so position 0 gives 0 + 1 = 1 and
        // then the text "1".
        baseViewHolder.setText(R.id.numberTV, baseViewHolder.getLayoutPosition() + 1 + "");

        if (data.isActivity()) {
            baseViewHolder.setTextColor(R.id.numberTV, ContextCompat.getColor(getContext(), R.color.color_101010));
            baseViewHolder.setBackgroundResource(R.id.numberTV, R.drawable.bg_cccontent_item_text_act);
            // setGone with false shows the view and with true hides it, so only active items show
            // the overlay.
            baseViewHolder.setGone(R.id.viewBackV, false);
        } else {
            baseViewHolder.setTextColor(R.id.numberTV, ContextCompat.getColor(getContext(), R.color.white));
            baseViewHolder.setBackgroundResource(R.id.numberTV, R.drawable.bg_cccontent_item_text_de);
            baseViewHolder.setGone(R.id.viewBackV, true);
        }
    }
}
